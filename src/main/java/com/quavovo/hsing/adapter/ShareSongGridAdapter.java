/*
 * Shows share targets in a grid, each cell with an image resource and a title taken from a
 * ShareItem. The adapter itself is the click listener of every cell. Binding stores the cell's
 * ShareItem in the view tag, and onClick reads that tag back and passes it to the listener the
 * host sets. Each tap is also passed to the analytics click tracker.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.ShareItem;
import com.quavovo.hsing.views.RoundImageView;

import java.util.ArrayList;

public class ShareSongGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    public Context context;
    /**
     * Kept as the reference given to the constructor, so changes the caller makes show up after a
     * notify. A null list counts as empty.
     */
    public ArrayList<ShareItem> shareItems;
    /**
     * The host assigns this; while it is null, taps only reach the analytics tracker.
     */
    public IOnShareClickListener listener;


    public ShareSongGridAdapter(Context context, ArrayList<ShareItem> shareItems) {
        this.context = context;
        this.shareItems = shareItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.grid_item_share_song, parent, false);
        RecyclerView.ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShareItem item = shareItems.get(position);
        ViewHolder viewHolder = (ViewHolder)holder;
        viewHolder.image.setImageResource(item.mResId);
        viewHolder.title.setText(item.mTitle);
        viewHolder.itemView.setOnClickListener(this);
        // The tag is rewritten on every bind, so a recycled cell reports the item it now shows.
        viewHolder.itemView.setTag(item);
    }

    @Override
    public int getItemCount() {
      // A null list yields zero cells instead of a NullPointerException.
      if (shareItems == null) {
          return 0;
      } else {
          return shareItems.size();
      }

    }

    @Override
    public long getItemId(int position) {

      // Ids equal positions, so an item's id changes if it moves within the list.
      return  position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RoundImageView image;
        public TextView title;
        public ViewHolder(View itemView) {
            super(itemView);
            image = (RoundImageView)itemView.findViewById(R.id.grid_item_share_iv);
            title = (TextView) itemView.findViewById(R.id.grid_item_share_tv);

        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The tag holds the ShareItem stored in onBindViewHolder.
        ShareItem item = (ShareItem)v.getTag();
        if (listener != null) {
            listener.onShareClick(item);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface IOnShareClickListener {
        void onShareClick(ShareItem item);
    }

}
