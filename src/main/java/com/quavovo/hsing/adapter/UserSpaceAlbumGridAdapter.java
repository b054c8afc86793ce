/*
 * Binds each Photo in the caller's list to one grid cell, so the item count equals the photo
 * count. When showMore is set, the "more" overlay covers the last photo cell instead of adding a
 * cell. setItemSize can force one cell size, which is applied on each bind. Each cell routes its
 * clicks to the adapter, which reads the position stored in the view's tag and passes it with the
 * view id to the sub-view listener.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.image.ImageLoader;
import com.sq.image.ImageOptions;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.Photo;
import com.quavovo.hsing.views.RoundImageView1;

import java.util.List;

/**
 * Album preview grid of a user space. The photos list is the caller's own; when showMore is set the
 * last cell carries the "more" tile (with totalCount when known). Taps report the photo view id or
 * rl_more, with the position.
 */
public class UserSpaceAlbumGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    public Context context;
    public List<Photo> photos;
    public IAdapterViewSubViewOnClickListener subViewClickListener;
    public boolean showMore;
    public int totalCount;
    public int itemWidth;
    public int itemHeight;
    /**
     * Only its width and height are used, copied onto each cell's own params.
     */
    public AbsListView.LayoutParams itemLayoutParams;

    public UserSpaceAlbumGridAdapter(Context context, List<Photo> photos) {
        this.context = context;
        this.photos = photos;
    }

    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
        itemLayoutParams = new AbsListView.LayoutParams(width, height);
        // Rebinds every cell so the cells already on screen take the new size.
        notifyDataSetChanged();
    }

    public void setHasMore(boolean hasMore) {
        // No notify here, so the change appears only when the cells are next bound.
        showMore = hasMore;
    }

    public void setOnSubViewClickListener(IAdapterViewSubViewOnClickListener listener) {
        subViewClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_space_grid_item_album, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
        // Null until setItemSize runs; until then cells keep the size from their layout.
        if (itemLayoutParams != null) {
            // Changes the params object the parent created rather than replacing it.
            ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
            params.width = itemLayoutParams.width;
            params.height = itemLayoutParams.height;
            viewHolder.itemView.setLayoutParams(params);
        }
        Photo photo = photos.get(position);
        ImageLoader.Holder.INSTANCE.loader.displayImage(photo.path, viewHolder.photoView, ImageOptions.PLACEHOLDER);
        viewHolder.photoView.setOnClickListener(this);
        // The tag, keyed by the view id, holds the position that onClick reads back.
        viewHolder.photoView.setTag(R.id.grid_item_album_photo_iv, position);

        // With 9 photos and showMore set, only position 8 shows the overlay.
        if (showMore && position == photos.size() - 1) {
            viewHolder.moreLayout.setVisibility(View.VISIBLE);
            // A totalCount of 0 or less shows empty text.
            viewHolder.moreText.setText(totalCount > 0 ? String.valueOf(totalCount) : "");
            viewHolder.moreLayout.setOnClickListener(this);
            viewHolder.moreLayout.setTag(R.id.rl_more, position);
        } else {
            viewHolder.moreLayout.setVisibility(View.GONE);
            // Recycled holders may still carry the overlay and its listener from an earlier last
            // cell, so both are reset.
            viewHolder.moreLayout.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 items, so onBindViewHolder never reads it.
        return photos == null ? 0 : photos.size();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (subViewClickListener != null) {
            if (v.getId() == R.id.grid_item_album_photo_iv) {
                // The tag holds the Integer set in onBindViewHolder.
                subViewClickListener.onSubViewClick(v.getId(), (Integer) v.getTag(R.id.grid_item_album_photo_iv));
            } else if (v.getId() == R.id.rl_more) {
                subViewClickListener.onSubViewClick(v.getId(), (Integer) v.getTag(R.id.rl_more));
            }
        }
        // Runs for every click, even when no listener is set.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Looks up its three views once, when the holder is created.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        public RoundImageView1 photoView;
        public RelativeLayout moreLayout;
        public TextView moreText;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.grid_item_album_photo_iv);
            moreLayout = itemView.findViewById(R.id.rl_more);
            moreText = itemView.findViewById(R.id.tv_more_count);
        }
    }
}
