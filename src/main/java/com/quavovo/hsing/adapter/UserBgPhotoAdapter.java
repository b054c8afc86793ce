/*
 * Shows a row of small rounded background photo thumbnails from a list of BgPhotoItem. Each item
 * view is a RoundImageView1 built in code and loaded from the item's photo. Every bind attaches a
 * new UserBgPhotoClickListener that holds this adapter; that listener only reports the tap to
 * analytics.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sq.image.ImageLoader;
import com.quavovo.hsing.model.BgPhotoItem;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RoundImageView1;

import java.util.List;

public class UserBgPhotoAdapter extends RecyclerView.Adapter{

  public List<BgPhotoItem> items;
  public Context context;

  public UserBgPhotoAdapter(Context context, List<BgPhotoItem> items) {
    this.items = items;
    this.context = context;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    ImageLoader.Holder.INSTANCE.loader.displayImage(items.get(position).getPhoto(), ((ImageViewHolder) holder).photoView);
    // A fresh listener is made on each bind rather than once per holder, so the previous one is
    // replaced whenever a holder is rebound.
    UserBgPhotoClickListener listener = new UserBgPhotoClickListener();
    listener.adapter = this;
    ((ImageViewHolder) holder).photoView.setOnClickListener(listener);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


    return new ImageViewHolder(getImageView());
  }

  @NonNull
  private View getImageView() {
    // A fixed 29dp square with corner radius 3 and a #5c5b67 border of width 1. Since no layout is
    // inflated, ImageViewHolder casts itemView directly to RoundImageView1.
    RoundImageView1 roundImageView = new RoundImageView1(context);
    roundImageView.setType(1);
    roundImageView.setBorderRadius(3);
    roundImageView.setBorder(1, Color.parseColor("#5c5b67"));
    roundImageView.setLayoutParams(new RecyclerView.LayoutParams(ViewUtil.dp2px(29),ViewUtil.dp2px(29)));
    return roundImageView;
  }

  public class ImageViewHolder extends RecyclerView.ViewHolder {

    public RoundImageView1 photoView;

    public ImageViewHolder(@NonNull View itemView) {
      super(itemView);
      photoView = (RoundImageView1) itemView;
    }
  }

  public interface OnItemClickListener {

  }
}
