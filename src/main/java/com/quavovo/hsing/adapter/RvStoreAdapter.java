/*
 * Displays store products in a load-more list, one row per product, and turns row taps into calls
 * on a listener the host assigns. A product's cost type decides how its row looks and acts. Cost
 * type 1 hides the duration, shows a fixed label instead of a price and sends the main button to
 * onUnderstand. Every other cost type shows the price with a gold icon and sends the button to
 * onBuy. The try button always goes to onTry, and each tap also reaches the analytics click
 * tracker, whether or not a listener is set.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.MallProductBean;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.RoundImageView1;

public class RvStoreAdapter extends BasicLoadMoreRecyclerAdapter {
    /**
     * Context used to inflate item rows; it is set once by the constructor.
     */
    public Context context;
    /**
     * The host assigns this after construction; while it is null, taps only reach the analytics
     * tracker.
     */
    public OnStoreListenter listener;

    public RvStoreAdapter(Context context){
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(com.km.live.R.layout.item_store,parent,false);
        return new ViewHolder(view);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder)holder;
        // The item comes from the base adapter's list at this position and is cast to a product,
        // so the list must hold only ProductsBean entries.
        MallProductBean.ProductsBean product = (MallProductBean.ProductsBean) getItem(position);

        ImageLoader.Holder.INSTANCE.loader.displayImage(product.getUrl_front(),vh.commodityImage);
        vh.nameText.setText(product.getName());
        // The day string is a format pattern that receives the active-day count. The text is still
        // filled for cost type 1, but the next line hides it.
        vh.storeTimeText.setText(Utils.formatString(HSingApplication.getStringRes(com.km.live.R.string.day), product.getActive_days()));
        vh.storeTimeText.setVisibility(product.getCost_type() == 1 ? View.GONE : View.VISIBLE);

        String price = product.getCost_type() == 1 ? HSingApplication.getStringRes(com.km.live.R.string.only_activity) : product.getPrice();
        // An icon id of 0 clears the start drawable, so cost-type-1 rows show the label without a
        // gold icon left over from a recycled row.
        int icon = product.getCost_type() == 1 ? 0 : com.km.live.R.drawable.store_gold;
        vh.priceText.setText(price);
        vh.priceText.setCompoundDrawablesRelativeWithIntrinsicBounds(icon,0,0,0);

        int resId = product.getCost_type() == 1 ? com.km.live.R.string.understand :com.km.live.R.string.buy;
        int buyBg = product.getCost_type() == 1 ? com.km.live.R.drawable.shape_bg_store_buy_stroke :com.km.live.R.drawable.shape_bg_store_buy;
        // Text, background and colour are set in both branches, so a recycled holder never keeps
        // the look of the previous product.
        int buyTextColor = product.getCost_type() == 1 ? Color.parseColor("#7a68f8") : Color.WHITE;
        vh.buyButton.setText(HSingApplication.getStringRes(resId));
        vh.buyButton.setBackgroundResource(buyBg);
        vh.buyButton.setTextColor(buyTextColor);
        // The callbacks report the position given to this bind. Each rebind replaces the holder's
        // listeners with new ones.
        vh.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(listener != null){
                    if(product.getCost_type() == 1){
                        listener.onUnderstand(position);
                    }else{
                        // A renewal product logs click event 487 before onBuy is called; other
                        // products go straight to onBuy.
                        if(product.isRenewal()){
                            ReportUtil.recordClick(487);
                        }
                        listener.onBuy(position);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        vh.tryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(listener != null){
                    listener.onTry(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


    }


    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView storeTimeText;
        public RoundImageView1 commodityImage;
        public TextView nameText;
        public TextView buyButton;
        public TextView tryButton;
        public TextView priceText;

        public ViewHolder(View itemView) {
            super(itemView);
            storeTimeText = itemView.findViewById(com.km.live.R.id.tv_store_time);
            tryButton = itemView.findViewById(com.km.live.R.id.tv_try);
            commodityImage = itemView.findViewById(com.km.live.R.id.iv_commodity);
            priceText = itemView.findViewById(com.km.live.R.id.tv_commodity_price);
            buyButton = itemView.findViewById(com.km.live.R.id.tv_buy);
            nameText = itemView.findViewById(com.km.live.R.id.tv_commodity_name);
            // The try label and the image rounding are the same for every row, so they are set
            // once per holder instead of on each bind.
            tryButton.setText(HSingApplication.getStringRes(com.km.live.R.string.try_on));
            commodityImage.setBorderRadius(7.0F);
            commodityImage.setType(1);
        }
    }
    public interface OnStoreListenter{
        void onUnderstand(int position);
        void onTry(int position);
        void onBuy(int position);
    }
}
