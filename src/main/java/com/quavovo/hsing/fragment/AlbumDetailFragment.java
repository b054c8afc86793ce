/*
 * Shows one image in a zoomable PhotoView, one page of an image viewer. newInstance puts the URL
 * into the fragment arguments, and onCreate reads it back. onActivityCreated then finds the views,
 * loads the URL through Universal Image Loader when the host is AlbumDetailActivity, and forwards
 * taps to the host when it implements View.OnClickListener. onResume puts back the FIT_CENTER
 * scale type, and onDestroy drops the displayed drawable.
 */
package com.quavovo.hsing.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.km.live.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.quavovo.hsing.activity.AlbumDetailActivity;
import com.quavovo.hsing.adapter.MomentImagePagerAdapter;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class AlbumDetailFragment extends Fragment {
    /**
     * Read from the arguments in onCreate; it is null when the fragment was created without
     * arguments.
     */
    private String imageUrl;
    private PhotoView photoView;
    private ProgressBar progressBar;

    private DisplayImageOptions displayOptions;
    public MomentImagePagerAdapter.OnItemClickListener itemClickListener;

    /**
     * The URL goes into the arguments bundle rather than a field because the framework keeps
     * fragment arguments when it re-creates a fragment, so onCreate still finds it under
     * "extra_image_data".
     */
    public static AlbumDetailFragment newInstance(String imageUrl) {
        final AlbumDetailFragment f = new AlbumDetailFragment();

        final Bundle args = new Bundle();
        args.putString("extra_image_data", imageUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageUrl = getArguments() != null ? getArguments().getString("extra_image_data") : null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.image_detail_fragment, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() is non-null here because onActivityCreated runs after onCreateView has
        // returned the inflated layout.
        progressBar = (ProgressBar) getView().findViewById(R.id.album_detail_fragment_progress_bar);
        photoView = (PhotoView) getView().findViewById(R.id.imageView);

        // The image is loaded only under AlbumDetailActivity; under any other host this code
        // leaves the PhotoView empty.
        if (AlbumDetailActivity.class.isInstance(getActivity())) {
            // The null drawables leave the view blank while loading, for an empty URI and on
            // failure. Downloads are kept in the disk cache but not in the memory cache. RGB_565
            // decodes at 2 bytes per pixel instead of the 4 of ARGB_8888, and the image fades in
            // over 300 ms.
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading((Drawable) null)
                    .showImageForEmptyUri((Drawable) null)
                    .showImageOnFail((Drawable) null)
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .resetViewBeforeLoading(true)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .build();
            ImageLoader.getInstance().displayImage(imageUrl, photoView, displayOptions);
        }

        // The view passed to the host's onClick is the tapped PhotoView, not a button, so the
        // host's onClick must accept that view.
        if (View.OnClickListener.class.isInstance(getActivity())) {
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    ((View.OnClickListener) getActivity()).onClick(view);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // FIT_CENTER is applied again on every resume; the null check covers a resume that comes
        // before onActivityCreated has assigned the view.
        if (photoView != null) {
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the drawable removes the view's reference to the loaded bitmap once the
        // fragment is destroyed.
        if (photoView != null) {
            photoView.setImageDrawable(null);
        }
    }
}
