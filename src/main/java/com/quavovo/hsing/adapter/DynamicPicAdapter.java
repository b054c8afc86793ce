/*
 * Shows a dynamic's photos in a RecyclerView. With several photos each cell fills its grid column
 * at height ratio 1 and is loaded centre-cropped. With a single photo the image is first preloaded
 * as a bitmap, the view is resized to the bitmap's proportions capped at MAX_PIC_SIZE, and only
 * then is the image displayed. ImageLoadListener ties each preload to its view through a tag and
 * acts only while that tag still holds the same target.
 */
package com.quavovo.hsing.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sq.image.ImageLoader;
import com.sq.image.ImageOptions;
import com.sq.image.LoadListener;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RatioImageView;

import java.lang.ref.WeakReference;

public class DynamicPicAdapter extends BaseRecyAdapter {

    /**
     * 280dp converted to pixels once, when the class loads; it caps both sides of a single photo.
     */
    public static final int MAX_PIC_SIZE = ViewUtil.dp2px(280);

    public class PicViewHolder extends RecyclerView.ViewHolder {

        public RatioImageView picImage;

        public PicViewHolder(@NonNull View itemView) {
            super(itemView);
            picImage = itemView.findViewById(R.id.riv_pic);
            // Marked non-recyclable, so RecyclerView will not reuse this holder after its item
            // leaves the screen.
            setIsRecyclable(false);
        }
    }

    @Override
    public int getItemType(int position) {
        // Chosen from the total count, not the position, so every cell in one list has the same
        // type: 1 for several photos, 0 for one.
        return getDataCount() > 1 ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        PicViewHolder holder = new PicViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dynamic_pic, parent, false));

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.picImage.getLayoutParams();

        // Type 0 wraps its content with ratio 0 so the listener can size it. Type 1 fills the
        // column width with height ratio 1.
        if (viewType == 0) {
            holder.picImage.setHeightRatio(0f);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.picImage.setHeightRatio(1f);
        }

        holder.picImage.setLayoutParams(layoutParams);

        return holder;
    }

    public static class ImageLoadListener extends LoadListener {

        /**
         * The image source, kept both for the tag check and for the final display call.
         */
        public Object target;

        /**
         * Held weakly so a pending load does not keep the view alive.
         */
        public WeakReference<ImageView> viewRef;

        public ImageLoadListener(Object target, ImageView view) {

            // Tagging the view here means a newer listener for the same view overwrites the tag,
            // and the callbacks of the older one then fail isViewTagMatched.
            view.setTag(R.id.res_display_tag, target);

            this.target = target;

            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onResourceReady(@NonNull Object resource) {
            Bitmap bitmap = (Bitmap) resource;
            final ImageView view = viewRef.get();
            if (isViewTagMatched()) {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                //超过最大尺寸时等比缩小
                if (h > MAX_PIC_SIZE && w > MAX_PIC_SIZE) {
                    if (h > w) {
                        w = MAX_PIC_SIZE * w / h;
                        h = MAX_PIC_SIZE;
                    } else {
                        h = MAX_PIC_SIZE * h / w;
                        w = MAX_PIC_SIZE;
                    }
                } else {
                    if (h > MAX_PIC_SIZE) {
                        w = MAX_PIC_SIZE * w / h;
                        h = MAX_PIC_SIZE;
                    } else if (w > MAX_PIC_SIZE) {
                        h = MAX_PIC_SIZE * h / w;
                        w = MAX_PIC_SIZE;
                    }
                }
                // Checked again just before the view's layout is changed.
                if (isViewTagMatched()) {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.width = w;
                    params.height = h;
                    view.setLayoutParams(params);

                    ImageOptions.Builder builder = new ImageOptions.Builder();
                    builder.thumbnailWidth = ViewUtil.dp2px(7);
                    builder.fallbackRes = R.drawable.default_pic;
                    builder.placeholderRes = R.drawable.default_pic;
                    builder.errorRes = R.drawable.default_pic;
                    ImageOptions imageOptions = new ImageOptions(builder);

                    // Now that the view is sized, the same target is displayed through the loader
                    // with default_pic as placeholder, fallback and error image.
                    ImageLoader.Holder.INSTANCE.loader.displayImage(target, view, imageOptions);
                }
            }
        }

        @Override
        public void onLoadStarted() {
            ImageView view = viewRef.get();
            if (view != null) {
                // Shows default_pic while the bitmap preloads.
                view.setImageResource(R.drawable.default_pic);
            }
        }

        @Override
        public void onLoadFailed() {
            ImageView view = viewRef.get();
            if (view != null) {
                view.setImageResource(R.drawable.default_pic);
            }
        }

        public boolean isViewTagMatched() {
            ImageView imageView = viewRef.get();

            if (imageView == null) {
                return false;
            } else {
                // Matches only if the view still carries this listener's target, so a late
                // callback cannot resize a view that has moved on to another image.
                return target.equals(imageView.getTag(R.id.res_display_tag));
            }

        }
    }

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, Object itemData) {
        PicViewHolder viewHolder = (PicViewHolder) holder;

        // Several photos: the grid cell sets the size, so the image loads directly,
        // centre-cropped.
        if (getDataCount() > 1) {
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.scaleType = ImageView.ScaleType.CENTER_CROP;
            builder.thumbnailWidth = ViewUtil.dp2px(7);
            builder.fallbackRes = R.drawable.default_pic;
            builder.placeholderRes = R.drawable.default_pic;
            builder.errorRes = R.drawable.default_pic;
            ImageOptions imageOptions = new ImageOptions(builder);

            ImageLoader.Holder.INSTANCE.loader.displayImage(itemData, viewHolder.picImage, imageOptions);
        } else {

            // One photo: wrap_content and ratio 0 are restored, and the bitmap is preloaded so
            // ImageLoadListener can size the view before display.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.picImage.getLayoutParams();

            viewHolder.picImage.setHeightRatio(0f);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

            viewHolder.picImage.setLayoutParams(layoutParams);

            ImageLoader.Holder.INSTANCE.loader.preloadImage(itemData, new ImageLoadListener(itemData, viewHolder.picImage));
        }
    }

}
