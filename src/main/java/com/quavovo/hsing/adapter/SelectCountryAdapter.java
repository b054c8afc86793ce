/*
 * Lists countries or areas as rows, each with a name and a flag image loaded with the default
 * image options. Row taps go to the base adapter's item click listener, if one is set, and to the
 * analytics tracker.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.account.entity.AreaInfo;
import com.sq.image.ImageLoader;
import com.sq.image.ImageOptions;

public class SelectCountryAdapter extends BaseRecyAdapter {
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_country,parent,false);
        return new SelectCountryViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, Object item) {

        // Items must be AreaInfo instances; the cast fails for any other type.
        AreaInfo info = (AreaInfo)item;
        SelectCountryViewHolder vh = (SelectCountryViewHolder)holder;
        vh.countryNameText.setText(info.area_name);
        ImageLoader.Holder.INSTANCE.loader.displayImage(info.icon,vh.flagImage, ImageOptions.DEFAULT);
        // A new click listener is set on each bind, replacing the one left from the holder's
        // previous item.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(null != onItemClickListener){
                    // The index is looked up with indexOf at tap time and follows equals. With
                    // duplicate entries the first match is reported, and an item no longer in the
                    // list gives -1.
                    onItemClickListener.onItemClick(SelectCountryAdapter.this,v, items.indexOf(item));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public class SelectCountryViewHolder extends RecyclerView.ViewHolder{

        public ImageView flagImage;
        public TextView countryNameText;
        public SelectCountryViewHolder(View itemView) {
            super(itemView);
            flagImage = itemView.findViewById(R.id.iv_country);
            countryNameText = itemView.findViewById(R.id.tv_country);
        }
    }
}
