/*
 * Lists the user's owned rings, showing name, count, a flash marker and a button that hands the
 * ring to the listener. The byStore flag from the constructor picks the card background when each
 * holder is created. bindItem fills the per-item views and calls listener.onChoose on a button
 * tap, without a null check, so listener must be set before then.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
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
import com.sq.view.SqSvgaImageView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.MyMallProductBean;

public class RvRingProductAdapter extends BasicLoadMoreRecyclerAdapter {
    /**
     * Read in the ViewHolder constructor, not in bindItem, so only holders created after a change
     * see a new value.
     */
    public boolean byStore;
    public Context context;
    public OnProductListenter listener;

    public interface OnProductListenter {
        void onChoose(MyMallProductBean.ProductsBean productsBean);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView buyButton;
        public TextView countText;
        public SqSvgaImageView flashImage;
        public ImageView image;
        public TextView timeText;

        /**
         * The button text is the same for every item, so it is set once here rather than on each
         * bind; the background view is needed only here.
         */
        public ViewHolder(View view) {
            super(view);
            ImageView bgImage = (ImageView) view.findViewById(R.id.iv_bg);
            this.timeText = (TextView) view.findViewById(R.id.tv_store_time);
            this.image = (ImageView) view.findViewById(R.id.iv_commodity);
            this.flashImage = (SqSvgaImageView) view.findViewById(R.id.iv_commodity_flash);
            this.buyButton = (TextView) view.findViewById(R.id.tv_buy);
            this.countText = (TextView) view.findViewById(R.id.tv_ring_count);
            this.buyButton.setText(HSingApplication.getStringRes(R.string.choose_this_pair));
            bgImage.setImageResource(RvRingProductAdapter.this.byStore ? R.drawable.shape_bg_ring_by_store : R.drawable.shape_bg_ring_by_select);
        }
    }

    /**
     * buyable becomes byStore: true gives the store background, false the select background.
     */
    public RvRingProductAdapter(Context context, boolean buyable) {
        this.context = context;
        this.byStore = buyable;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_ring_product, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        final MyMallProductBean.ProductsBean product = (MyMallProductBean.ProductsBean) getItem(position);
        holder.timeText.setText(product.getName());
        // The count is prefixed with "x", so a count of 3 shows as "x3".
        holder.countText.setText("x" + product.getCount());
        // Only is_flash equal to 1 shows the flash view; any other value hides it with GONE,
        // freeing its space.
        holder.flashImage.setVisibility(product.getIs_flash() == 1 ? View.VISIBLE : View.GONE);
        ImageLoader.Holder.INSTANCE.loader.displayImage(product.getUrl_front(), holder.image);
        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                RvRingProductAdapter.this.listener.onChoose(product);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
