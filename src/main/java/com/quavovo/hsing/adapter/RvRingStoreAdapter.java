/*
 * Shows ring products in a store list, where each ring is either bought or, for cost type 1,
 * explained. The constructor builds one ImageOptions that uses default_ring as placeholder, error
 * and fallback image for every product image. bindItem sets image, name, flash marker, price,
 * button style and an optional head tag, all from cost_type and the bean. Image and button clicks
 * pass the adapter position to the listener only when one is set.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.image.ImageLoader;
import com.sq.image.ImageOptions;
import com.sq.view.SqSvgaImageView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.MallProductBean;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.MarqueTextView;

public class RvRingStoreAdapter extends BasicLoadMoreRecyclerAdapter {
    /**
     * Read in the ViewHolder constructor, so it affects only holders created after it is set.
     */
    public boolean byStore;
    public Context context;
    /**
     * Built once in the constructor and shared by every image load this adapter makes.
     */
    public ImageOptions imageOptions;
    public OnStoreListenter listener;

    /**
     * Callbacks get a position instead of a bean, so the receiver looks the item up in its own
     * data.
     */
    public interface OnStoreListenter {
        void onBuy(int position);

        void onItemClick(int position);

        void onUnderstand(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView bgImage;
        public TextView buyButton;
        public SqSvgaImageView flashImage;
        public ImageView image;
        public TextView nameText;
        public TextView priceText;
        public MarqueTextView tagText;

        public ViewHolder(View view) {
            super(view);
            this.bgImage = (ImageView) view.findViewById(R.id.iv_bg);
            this.tagText = (MarqueTextView) view.findViewById(R.id.tv_tag);
            this.image = (ImageView) view.findViewById(R.id.iv_commodity);
            this.flashImage = (SqSvgaImageView) view.findViewById(R.id.iv_commodity_flash);
            this.priceText = (TextView) view.findViewById(R.id.tv_commodity_price);
            this.buyButton = (TextView) view.findViewById(R.id.tv_buy);
            this.nameText = (TextView) view.findViewById(R.id.tv_commodity_name);
            // The background depends only on byStore, so it is set once per holder rather than on
            // each bind.
            this.bgImage.setImageResource(RvRingStoreAdapter.this.byStore ? R.drawable.shape_bg_ring_by_store : R.drawable.shape_bg_ring_by_select);
        }
    }

    public RvRingStoreAdapter(Context context, boolean buyable) {
        this.context = context;
        this.byStore = buyable;
        // Placeholder, error and fallback all point to default_ring, so loading, failed and
        // missing images look the same.
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.placeholderRes = R.drawable.default_ring;
        builder.errorRes = R.drawable.default_ring;
        builder.fallbackRes = R.drawable.default_ring;
        this.imageOptions = new ImageOptions(builder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_ring_store, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, final int position) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        final MallProductBean.ProductsBean bean = (MallProductBean.ProductsBean) getItem(position);
        // The click handler captures the position passed to this bind and reports that value.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (RvRingStoreAdapter.this.listener != null) {
                    RvRingStoreAdapter.this.listener.onItemClick(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ImageLoader.Holder.INSTANCE.loader.displayImage(bean.getUrl_front(), holder.image, this.imageOptions);
        holder.nameText.setText(bean.getName());
        holder.flashImage.setVisibility(bean.getIs_flash() == 1 ? View.VISIBLE : View.GONE);
        // Cost type 1 shows the only-activity string with no start icon; any other type shows the
        // price with a gold coin at the start.
        holder.priceText.setText(bean.getCost_type() == 1 ? HSingApplication.getStringRes(R.string.only_activity) : bean.getPrice());
        holder.priceText.setCompoundDrawablesRelativeWithIntrinsicBounds(bean.getCost_type() == 1 ? 0 : R.drawable.store_gold, 0, 0, 0);
        holder.buyButton.setText(HSingApplication.getStringRes(bean.getCost_type() == 1 ? R.string.understand : R.string.buy));
        // Cost type 1 gets a stroked background with purple text; other types get a filled
        // background with white (-1) text.
        holder.buyButton.setBackgroundResource(bean.getCost_type() == 1 ? R.drawable.shape_bg_store_buy_stroke : R.drawable.shape_bg_store_buy);
        holder.buyButton.setTextColor(bean.getCost_type() == 1 ? Color.parseColor("#7a68f8") : -1);
        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (RvRingStoreAdapter.this.listener != null) {
                    // Cost type 1 goes to onUnderstand; any other type goes to onBuy, and a
                    // renewal product first records click 487 through ReportUtil.
                    if (bean.getCost_type() == 1) {
                        RvRingStoreAdapter.this.listener.onUnderstand(position);
                    } else {
                        if (bean.isRenewal()) {
                            ReportUtil.recordClick(487);
                        }
                        RvRingStoreAdapter.this.listener.onBuy(position);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Null or empty head tips hide the tag with 8, the value of View.GONE, and end the bind
        // here.
        if (TextUtils.isEmpty(bean.getHead_tips())) {
            holder.tagText.setVisibility(8);
            return;
        }
        // Made visible again because an earlier binding of this holder may have hidden it.
        holder.tagText.setVisibility(View.VISIBLE);
        holder.tagText.setText(bean.getHead_tips());
    }
}
