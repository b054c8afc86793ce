/*
 * Shows album photos in a load-more list, with an optional tile for adding a photo. getItemType
 * marks photos whose add flag is set as type 1, and onCreateItemViewHolder inflates the add layout
 * or the photo layout to match. bindItem sizes each tile from itemWidth, itemHeight and
 * itemMargins. The public fields are read on every bind, so callers set them before the list binds
 * and refresh the list after changing them. Photo taps go to the base class item listener, while
 * the add tile opens PrivateAlbumActivity for toUid.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.image.ImageLoader;
import com.sq.image.ImageOptions;
import com.sq.image.glide.PartitionRound;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.PrivateAlbumActivity;
import com.quavovo.hsing.model.Photo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ViewUtil;

public class PrivateAlbumAdapter extends BasicLoadMoreRecyclerAdapter {

    /**
     * Tile size in pixels, used for both tile kinds; a quarter of each also sizes the selection
     * marker.
     */
    public int itemWidth;
    public int itemHeight;
    /**
     * Copied onto every tile's layout params, so it must be set before the first bind or bindItem
     * fails on the null reference.
     */
    public Rect itemMargins;
    /**
     * When false, the view-count label is always hidden; when true, its text depends on whether
     * the viewer owns the album.
     */
    public boolean showViewEndCount;
    /**
     * Album owner's uid. It is compared with the uid from HSingApplication to pick the label text,
     * and it is passed to the add screen.
     */
    public int toUid;
    /**
     * Shows the selection marker on every photo tile; each marker's checked state comes from the
     * photo's isSelect.
     */
    public boolean selectMode;

    /**
     * Inflates from the application context with attach false, so the layout's own params are
     * resolved but the parent adds the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // view type 1 is the "add photo" tile
        if (viewType == 1) {
            View itemView = LayoutInflater.from(HSingApplication.getInstance()).inflate(com.km.live.R.layout.item_add_photo_view, parent, false);
            holder = new AddPhotoViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(HSingApplication.getInstance()).inflate(com.km.live.R.layout.item_private_album_view, parent, false);
            holder = new PrivateAlbumViewHolder(itemView);
        }

        return holder;
    }

    /**
     * Every item is cast to Photo, so items may hold only Photo objects. For example, three normal
     * photos followed by one with add set give types 0, 0, 0, 1.
     */
    @Override
    public int getItemType(int position) {
        Photo photo = (Photo) items.get(position);
        if (photo.add) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        // A fresh params object is built on each bind, so no two tiles share one instance.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        layoutParams.setMargins(itemMargins.left, itemMargins.top, itemMargins.right, itemMargins.bottom);

        if (holder instanceof AddPhotoViewHolder) {
            AddPhotoViewHolder addPhotoViewHolder = (AddPhotoViewHolder) holder;
            addPhotoViewHolder.addLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // context and toUid are read when the tile is tapped, not when it is bound, so
                    // a later change to toUid reaches the launched screen.
                    Context context = PrivateAlbumAdapter.this.context;
                    int uid = toUid;
                    Intent intent = new Intent(context, PrivateAlbumActivity.class);
                    // The extras tell PrivateAlbumActivity to open in add mode for this uid.
                    intent.putExtra("extra_is_add", true);
                    intent.putExtra("extra_to_uid", uid);
                    ActivityUtil.startActivitySafely(context, intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            addPhotoViewHolder.addLayout.setLayoutParams(layoutParams);
            addPhotoViewHolder.addLayout.requestLayout();
        } else {
            PrivateAlbumViewHolder privateAlbumViewHolder = (PrivateAlbumViewHolder) holder;
            Photo photo = (Photo) items.get(position);

            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.scaleType = ImageView.ScaleType.CENTER_CROP;
            // A blurry value of 0 leaves sizeWidth at 0, and any other value sets it to 24;
            // sizeHeight is fixed at 2. Both go to the loader through ImageOptions.
            builder.sizeWidth = photo.getBlurry() == 0 ? 0 : 24;
            builder.sizeHeight = 2;
            builder.roundTransform = new PartitionRound(ViewUtil.dp2px(6.67f));
            builder.placeholderRes = com.km.live.R.drawable.default_pic;
            builder.errorRes = com.km.live.R.drawable.default_pic;
            builder.errorRes = com.km.live.R.drawable.default_pic;
            ImageOptions imageOptions = new ImageOptions(builder);
            ImageLoader.Holder.INSTANCE.loader.displayImage(photo.path, privateAlbumViewHolder.photoView, imageOptions);

            // Reports the position given to this bind, not one looked up when the tap happens.
            privateAlbumViewHolder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // The listener is nullable; taps on photos do nothing beyond analytics
                        // when none is set.
                        onItemClickListener.onItemClick(PrivateAlbumAdapter.this, view, position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            if (showViewEndCount) {
                // The owner sees the raw count, even "0". Other viewers see the be_viewend label
                // only when be_viewend is above 0, and empty text otherwise.
                if (HSingApplication.getInstance().getUid() == toUid) {
                    privateAlbumViewHolder.viewEndCountView.setText(photo.be_viewend_count + "");
                } else {
                    privateAlbumViewHolder.viewEndCountView.setText(photo.be_viewend > 0 ? HSingApplication.getStringRes(com.km.live.R.string.be_viewend) : "");
                }
                // Visibility follows the text just set, so a non-owner viewing a photo with
                // be_viewend 0 gets a hidden label.
                privateAlbumViewHolder.viewEndCountView.setVisibility(TextUtils.isEmpty(privateAlbumViewHolder.viewEndCountView.getText().toString()) ? View.GONE : View.VISIBLE);
            } else {
                privateAlbumViewHolder.viewEndCountView.setVisibility(View.GONE);
            }

            // The marker's existing params are changed in place. For example, itemWidth 301 and
            // itemHeight 400 give 75 by 100, since integer division drops the remainder.
            RelativeLayout.LayoutParams selectLayoutParams = (RelativeLayout.LayoutParams) privateAlbumViewHolder.selectView.getLayoutParams();
            selectLayoutParams.width = itemWidth / 4;
            selectLayoutParams.height = itemHeight / 4;

            privateAlbumViewHolder.selectView.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            privateAlbumViewHolder.selectView.setSelected(photo.isSelect);

            privateAlbumViewHolder.photoView.requestLayout();
            // The tile params built at the top are applied to the photo view last.
            privateAlbumViewHolder.photoView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Caches the photo, selection marker and count label views so binding does not search the
     * layout again.
     */
    public class PrivateAlbumViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoView;
        public ImageView selectView;
        public TextView viewEndCountView;

        public PrivateAlbumViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(com.km.live.R.id.iv_photo);
            selectView = itemView.findViewById(com.km.live.R.id.iv_select);
            viewEndCountView = itemView.findViewById(com.km.live.R.id.tv_be_viewend);
        }
    }

    /**
     * Holds only the clickable container of the add tile.
     */
    public class AddPhotoViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout addLayout;

        public AddPhotoViewHolder(View itemView) {
            super(itemView);
            addLayout = itemView.findViewById(com.km.live.R.id.rl_add);
        }
    }
}
