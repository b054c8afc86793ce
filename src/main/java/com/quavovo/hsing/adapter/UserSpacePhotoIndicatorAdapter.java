/*
 * Draws a strip of 24x32dp thumbnails from a list of BgPhotoItem, with the selected item bordered
 * in white and the rest in transparent. setSelectedPosition rewrites every item's selected flag
 * and rebinds all rows. Taps pass the bound position to an optional OnItemClickListener. Selection
 * lives on the items, not in the adapter.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.model.BgPhotoItem;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RoundImageView1;

import java.util.List;

public class UserSpacePhotoIndicatorAdapter extends RecyclerView.Adapter{

  public List<BgPhotoItem> items;
  public Context context;
  public OnItemClickListener listener;

  public UserSpacePhotoIndicatorAdapter(Context context, List<BgPhotoItem> items) {
    this.items = items;
    this.context = context;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
    BgPhotoItem item = items.get(position);
    // The border colour -1 is opaque white as an ARGB int. Unselected items keep a border of the
    // same width in transparent, so only its colour changes.
    ImageLoader.Holder.INSTANCE.loader.displayImage(item.getPhoto(), ((ImageViewHolder)holder).photoView);
    ((ImageViewHolder)holder).photoView.setBorder(1, item.isSelected() ? -1 : Color.parseColor("#00000000"));
    ((ImageViewHolder)holder).photoView.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        // The listener is optional and may be null. The position is the one captured when this row
        // was bound.
        if (null != listener) {
          listener.onItemClick(position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });

    // Set on every bind because holders are recycled: the first item gets no start margin and
    // every other item 5dp, leaving 5dp gaps only between thumbnails.
    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams)((ImageViewHolder)holder).photoView.getLayoutParams();
    lp.setMarginStart(ViewUtil.dp2px(position == 0 ? 0 : 5));
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new ImageViewHolder(getImageView());
  }

  @NonNull
  private View getImageView() {
    RoundImageView1 roundImageView = new RoundImageView1(context);
    roundImageView.setType(1);
    roundImageView.setBorderRadius(3);
    roundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    roundImageView.setBorder(1, Color.parseColor("#00000000"));
    roundImageView.setLayoutParams(new RecyclerView.LayoutParams(ViewUtil.dp2px(24), ViewUtil.dp2px(32)));
    return roundImageView;
  }

  public void setSelectedPosition(int position) {
    // A position at or past the list size is ignored, with no change and no refresh. A negative
    // position passes this check and clears every item's selection, since no index matches it.
    if (this.items.size() > position) {
      for (int i = 0; i < this.items.size(); i++) {
        if (i == position) {
          items.get(i).setSelected(true);
        } else {
          items.get(i).setSelected(false);
        }
      }
      notifyDataSetChanged();
    }
  }

  public class ImageViewHolder extends RecyclerView.ViewHolder {

    public RoundImageView1 photoView;

    public ImageViewHolder(@NonNull View itemView) {
      super(itemView);
      photoView = (RoundImageView1) itemView;
    }
  }

  public interface OnItemClickListener {

    void onItemClick(int position);
  }
}
