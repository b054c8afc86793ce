/*
 * Backs a grid of background photos taken from a List<Photo>. Each cell loads its photo path
 * through the image loader with a placeholder. The adapter itself is the click listener for every
 * cell. Binding stores the row position as a tag on both the photo and the frame; onClick reads it
 * back and passes the clicked view id and that position to the single
 * IAdapterViewSubViewOnClickListener.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
 * Function：背景图片相册列表适配器
 */
public class UserBgAlbumGridAdapter extends RecyclerView.Adapter implements View.OnClickListener {

  public Context context;
  public IAdapterViewSubViewOnClickListener listener;
  public List<Photo> photos;

  public UserBgAlbumGridAdapter(Context context, List<Photo> data) {
    this.context = context;
    this.photos = data;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View convertView = LayoutInflater.from(context).inflate(R.layout.user_bg_photo_grid_item_album, parent, false);
    GridViewHolder holer = new GridViewHolder(convertView);
    return holer;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    final GridViewHolder viewHolder = (GridViewHolder) holder;
    Photo photo = photos.get(position);

    viewHolder.photoView.setOnClickListener(this);
    // The tag key is the photo view's own id, grid_item_album_photo_iv, which is the key onClick
    // reads. If the layout gave this view a different id, that lookup would find no tag.
    viewHolder.photoView.setTag(viewHolder.photoView.getId(), position);
    ImageLoader.Holder.INSTANCE.loader.displayImage(photo.path, viewHolder.photoView, ImageOptions.PLACEHOLDER);

    viewHolder.layout.setOnClickListener(this);
    viewHolder.layout.setTag(R.id.grid_item_album_layout, position);
  }

  @Override
  public int getItemCount() {
    // Counts the list given to the constructor. That list is held by reference, so the caller's
    // later changes appear after a notify call.
    return photos.size();
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.grid_item_album_photo_iv:
        // listener is used without a null check, so setOnSubViewClickListener must be called
        // before the first tap on a photo or frame. Taps on any other view are only tracked.
        listener.onSubViewClick(v.getId(), (Integer) v.getTag(R.id.grid_item_album_photo_iv));
        break;
      case R.id.grid_item_album_layout:
        listener.onSubViewClick(v.getId(), (Integer) v.getTag(R.id.grid_item_album_layout));
        break;
      default:
        break;
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  public void setOnSubViewClickListener(IAdapterViewSubViewOnClickListener listener) {
    this.listener = listener;
  }

  public class GridViewHolder extends RecyclerView.ViewHolder {
    public FrameLayout layout;
    public RoundImageView1 photoView;

    public GridViewHolder(View itemView) {
      super(itemView);
      layout = (FrameLayout) itemView.findViewById(R.id.grid_item_album_layout);
      photoView = (RoundImageView1) itemView.findViewById(R.id.grid_item_album_photo_iv);
    }
  }
}
