/*
 * Lists the products the user owns in a load-more list, each with image, name, remaining time and
 * one action button. bindItem puts each item into one of two states: expired, with a renew button,
 * or active, with a use/unuse toggle. Button clicks go to listener with the product captured at
 * bind time. listener is dereferenced without a null check, so it must be set before any button
 * can be tapped.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.MyMallProductBean;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.RoundImageView1;

public class RvProductAdapter extends BasicLoadMoreRecyclerAdapter {
    public Context context;
    /**
     * Receives button clicks; assigned from outside, since the constructor leaves it null.
     */
    public OnProductListenter listener;

    public interface OnProductListenter {
        void onRenew(MyMallProductBean.ProductsBean productsBean);

        void onUnuse(MyMallProductBean.ProductsBean productsBean);

        void onUse(MyMallProductBean.ProductsBean productsBean);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView buyButton;
        public TextView nameText;
        public RoundImageView1 image;
        public TextView timeText;

        public ViewHolder(View view) {
            super(view);
            this.timeText = (TextView) view.findViewById(R.id.tv_store_time);
            this.nameText = (TextView) view.findViewById(R.id.tv_store_name);
            this.image = (RoundImageView1) view.findViewById(R.id.iv_commodity);
            this.buyButton = (TextView) view.findViewById(R.id.tv_buy);
            // Configures the product image with setType(1) and a border radius of 7.0f once per
            // holder.
            this.image.setType(1);
            this.image.setBorderRadius(7.0f);
        }
    }

    public RvProductAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_product, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        final MyMallProductBean.ProductsBean product = (MyMallProductBean.ProductsBean) getItem(position);
        ImageLoader.Holder.INSTANCE.loader.displayImage(product.getUrl_front(), holder.image);
        // Re-enabled first because an earlier binding of this holder to an expired, non-renewable
        // item may have disabled it.
        holder.buyButton.setEnabled(true);
        // expire_time is compared with System.currentTimeMillis(), so it must be epoch
        // milliseconds; a time equal to now still counts as active.
        if (product.getExpire_time() < System.currentTimeMillis()) {
            holder.timeText.setText(HSingApplication.getStringRes(R.string.is_expired));
            holder.timeText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            // Status 0 gives a renewable look: shape background, enabled, purple text, renewal
            // string; any other status clears the background (resource 0), disables the button,
            // greys the text and shows the can-not-renew string.
            holder.buyButton.setBackgroundResource(product.getStatus() == 0 ? R.drawable.shape_bg_store_renewal : 0);
            holder.buyButton.setEnabled(product.getStatus() == 0);
            holder.buyButton.setTextColor(Color.parseColor(product.getStatus() == 0 ? "#7a68f8" : "#d1d0dc"));
            holder.buyButton.setText(HSingApplication.getStringRes(product.getStatus() == 0 ? R.string.renewal : R.string.can_not_renewal));
            holder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    RvProductAdapter.this.listener.onRenew(product);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Returning here keeps the active-state styling and use/unuse listener below from
            // replacing the renewal ones.
            return;
        }
        // Hours are shown whenever leftday is zero or less, even a zero hour count: leftday 0 with
        // lefthour 5 shows the hours string formatted with 5.
        if (product.getLeftday() > 0) {
            holder.timeText.setText(Utils.formatString(HSingApplication.getStringRes(R.string.number_of_days), Integer.valueOf(product.getLeftday())));
        } else {
            holder.timeText.setText(Utils.formatString(HSingApplication.getStringRes(R.string.number_of_leftime), Integer.valueOf(product.getLefthour())));
        }
        // Restores the clock icon that the expired branch removes.
        holder.timeText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.store_time, 0, 0, 0);
        holder.nameText.setText(product.getName());
        // -1 is opaque white as an ARGB color int.
        holder.buyButton.setTextColor(-1);
        holder.buyButton.setBackgroundResource(R.drawable.selector_bg_store_buy);
        // The selected state drives the selector background; used == 1 shows the selected look
        // with the in-use string.
        holder.buyButton.setSelected(product.getUsed() == 1);
        holder.buyButton.setText(HSingApplication.getStringRes(product.getUsed() == 1 ? R.string.useing : R.string.use));
        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Toggles by the used flag as it was at bind time: 1 asks the listener to stop
                // using the product, anything else asks it to use it.
                if (product.getUsed() == 1) {
                    RvProductAdapter.this.listener.onUnuse(product);
                } else {
                    RvProductAdapter.this.listener.onUse(product);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
