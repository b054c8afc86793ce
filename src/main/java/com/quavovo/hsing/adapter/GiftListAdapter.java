/*
 * Shows received gifts, each row with the gift image loaded from its URL and an "x"-prefixed
 * count. BaseRecyAdapter hands each item to onBindItemViewHolder as a plain Object, so the adapter
 * casts it to the gift bean type before use.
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
import com.quavovo.hsing.model.ReceieceGiftItem;

public class GiftListAdapter extends BaseRecyAdapter {

    public Context context;

    public GiftListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor and attachToRoot false, so
        // RecyclerView adds the row itself.
        View v = LayoutInflater.from(context).inflate(R.layout.item_gift_list, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder,Object data) {
        ViewHolder vh = (ViewHolder) holder;
        // Any item of another type fails here with ClassCastException, so the data given to this
        // adapter must hold only gift beans.
        ReceieceGiftItem.GiftsBean item = (ReceieceGiftItem.GiftsBean) data;
        ImageLoader.Holder.INSTANCE.loader.displayImage(item.getImage(), vh.giftImageView);
        // Builds the count label by prefixing the number, e.g. a num of 5 shows as "x5".
        vh.giftCountView.setText(new StringBuilder("x").append(item.getNum()).toString());

    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public View rootView;
        public ImageView giftImageView;
        public TextView giftCountView;

        public ViewHolder(View v) {
            super(v);
            rootView = v;
            giftImageView = (ImageView) v.findViewById(R.id.iv_gift);
            giftCountView = (TextView) v.findViewById(R.id.tv_gift_count);
        }
    }
}
