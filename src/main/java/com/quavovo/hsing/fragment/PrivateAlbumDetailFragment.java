/*
 * Shows one private-album image in a zoomable PhotoView and can load it in a reduced form
 * according to a blur flag. onCreate reads the URL and flag from the arguments "extra_image_data"
 * and "extra_blurry_data". onActivityCreated starts the loading animation, finds the PhotoView and
 * loads the image with options chosen by the flag. loadImage repeats that load for a new URL and
 * flag. The remaining overrides reset the scale type, release the drawable and report lifecycle
 * and visibility changes to the analytics helper.
 */
package com.quavovo.hsing.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.image.ImageLoader;
import com.sq.image.ImageOptions;

import uk.co.senab.photoview.PhotoView;

/**
 * 用来加载显示私密相册的大图
 */
public class PrivateAlbumDetailFragment extends Fragment {
    public PhotoView photoView;
    public String imageUrl;
    public int blurry;
    public ImageOptions imageOptions;
    /**
     * Loads into photoView, so call it only after onActivityCreated has assigned the view; the
     * options are rebuilt on every call from the new flag.
     */
    public void loadImage(String imageUrl, int blurry) {
        this.imageUrl = imageUrl;
        this.blurry = blurry;
        ImageOptions.Builder builder = new ImageOptions.Builder();
        // Only a flag of exactly 1 gives a sizeWidth of 24; any other value gives 0, while
        // sizeHeight is 20 in both cases.
        builder.sizeWidth = blurry == 1 ? 24 : 0;
        builder.sizeHeight = 20;
        imageOptions = new ImageOptions(builder);
        ImageLoader.Holder.INSTANCE.loader.displayImage(this.imageUrl, photoView, imageOptions);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView is non-null here because onCreateView has already run. The background of
        // loading_iv must be an AnimationDrawable, otherwise the cast throws ClassCastException.
        AnimationDrawable drawable=(AnimationDrawable)(((ImageView)getView().findViewById(R.id.loading_iv)).getBackground());
        drawable.start();
        photoView = (PhotoView) getView().findViewById(R.id.imageView);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.sizeWidth = blurry == 1 ? 24 : 0;
        builder.sizeHeight = 20;
        imageOptions = new ImageOptions(builder);
        ImageLoader.Holder.INSTANCE.loader.displayImage(imageUrl, photoView, imageOptions);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageUrl = getArguments() != null ? getArguments().getString("extra_image_data") : null;
        // If there are no arguments, the URL is null and the flag is 0, so the image is loaded
        // with the non-blurred options.
        blurry = getArguments() != null ? getArguments().getInt("extra_blurry_data") : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.private_image_detail_fragment, container, false);
        return ret;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (photoView != null) {
            // Clearing the drawable when the fragment is destroyed drops the view's reference to
            // the loaded bitmap.
            photoView.setImageDrawable(null);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        if (photoView != null) {
            // FIT_CENTER is applied again every time the fragment resumes, not only when the view
            // is first created.
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
