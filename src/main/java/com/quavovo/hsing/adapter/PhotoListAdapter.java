/*
 * Binds Photo items into a load-more RecyclerView. onCreateItemViewHolder inflates item_photo_list
 * and caches three views. bindItem loads the photo, toggles the selection mark and sets a viewed
 * text whose content depends on whether userId is the signed-in user.
 */
package com.quavovo.hsing.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.sq.image.ImageLoader;
import com.sq.image.ImageOptions;
import com.sq.image.glide.PartitionRound;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.Photo;
import com.quavovo.hsing.utils.ViewUtil;

public class PhotoListAdapter extends BasicLoadMoreRecyclerAdapter {

    /**
     * Owner of the listed photos; it must be set before binding, since bindItem compares it with
     * the application's uid to choose which viewed text to show.
     */
    public int userId;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(HSingApplication.getInstance());
        View view = layoutInflater.inflate(R.layout.item_photo_list, parent, false);
        PhotoListViewHolder photoListViewHolder = new PhotoListViewHolder(view);
        return photoListViewHolder;
    }

    @Override
    protected void bindItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        Photo photo = (Photo) this.items.get(position);
        ImageOptions options = null;
        // Options are rebuilt on every bind because sizeWidth depends on each photo's blurry
        // value: 0 when getBlurry() returns 0, otherwise 24. sizeHeight is always 2 and the corner
        // radius is 7dp.
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.scaleType = ImageView.ScaleType.CENTER_CROP;
        builder.sizeWidth = photo.getBlurry() == 0 ? 0 : 24;
        builder.sizeHeight = 2;
        PartitionRound partitionRound = new PartitionRound(ViewUtil.dp2px(7.0f));
        builder.roundTransform = partitionRound;
        options = new ImageOptions(builder);
        ImageLoader.Holder.INSTANCE.loader.displayImage(photo.path, ((PhotoListViewHolder)holder).photoImageView, options);
        ((PhotoListViewHolder)holder).selectedImageView.setVisibility(photo.isSelect ? View.VISIBLE : View.GONE);
        // The owner sees the numeric view count, and others see the be_viewend string only when
        // be_viewend is positive. The text view is then hidden when its text is empty: for
        // example, an owner with a count of 0 still sees "0", while another user with be_viewend 0
        // gets an empty text and a hidden view.
        if (HSingApplication.getInstance().getUid() == userId) {
            ((PhotoListViewHolder)holder).viewEndText.setText("" + photo.be_viewend_count);
        } else {
            ((PhotoListViewHolder)holder).viewEndText.setText(photo.be_viewend > 0 ? HSingApplication.getStringRes(R.string.be_viewend) : "");
        }
        ((PhotoListViewHolder)holder).viewEndText.setVisibility(TextUtils.isEmpty(((PhotoListViewHolder)holder).viewEndText.getText().toString()) ? View.GONE : View.VISIBLE);
    }

    public class PhotoListViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoImageView;
        public ImageView selectedImageView;
        public TextView viewEndText;
        public PhotoListViewHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);
            photoImageView = (ImageView) itemView.findViewById(R.id.iv_photo);
            selectedImageView = itemView.findViewById(R.id.iv_selected);
            viewEndText = (TextView) itemView.findViewById(R.id.tv_be_viewend);
        }
    }
}
