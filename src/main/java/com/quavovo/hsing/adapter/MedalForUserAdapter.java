/*
 * Lists medals, each showing its name and an icon loaded from its URL. BaseRecyAdapter passes each
 * item as an Object, which onBindItemViewHolder casts to NewMedal.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.model.NewMedal;

public class MedalForUserAdapter extends BaseRecyAdapter {

    public Context context;

    public MedalForUserAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Uses the context given to the constructor to inflate, with attachToRoot false so
        // RecyclerView adds the row itself.
        View v = LayoutInflater.from(context).inflate(R.layout.item_medal_for_user, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder,Object data) {
        ViewHolder vh = (ViewHolder) holder;
        // Items of any other type fail with ClassCastException here.
        NewMedal item = (NewMedal) data;
        vh.nameView.setText(item.getMedal_name());
        ImageLoader.Holder.INSTANCE.loader.displayImage(item.getUrl(), vh.iconView);
    }

    /**
     * Static, so a holder keeps no reference to the adapter; it needs only the views found in its
     * constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        public View rootView;
        public ImageView iconView;
        public TextView nameView;

        public ViewHolder(View v) {
            super(v);
            rootView = v;
            iconView = (ImageView) v.findViewById(R.id.iv_medal);
            nameView = (TextView) v.findViewById(R.id.tv_medal_name);
        }
    }
}
