/*
 * Shows one photo in a zoomable PhotoView, using a PhotoInfo that the creator assigns to the
 * public field before the view is built. onActivityCreated loads the image through the shared
 * ImageLoader. It uses the Uri when there is one and otherwise the file path. It also forwards
 * taps to the host activity when that activity is a View.OnClickListener. Later callbacks reset
 * the scale type on resume, drop the drawable on destroy and report lifecycle and visibility
 * changes to the Sensors Data auto-track helper.
 */
package com.sq.base.ui.adapter;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.image.ImageLoader;
import com.sq.image.ImageOptions;
import com.quavovo.hsing.utils.PhotoInfo;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageFragment extends Fragment {
    public PhotoView photoView;
    /**
     * Assigned directly rather than through arguments, so it is not restored when the system
     * recreates the fragment; the null check in onActivityCreated then skips loading.
     */
    public PhotoInfo photoInfo;
    public ImageOptions options;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_image_detail_fragment, container, false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ProgressBar loading = getView().findViewById(R.id.progress_bar);
        photoView = getView().findViewById(R.id.imageView);

        // The options are rebuilt on every onActivityCreated and kept in the field, so they match
        // the image last requested.
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.blurRadius = 300;
        options = new ImageOptions(builder);
        if (photoInfo != null){
            Uri uri = photoInfo.uri;
            // The Uri takes priority, and the path is used only when the Uri is null.
            if (uri != null)
                ImageLoader.Holder.INSTANCE.loader.displayImage(uri, photoView, options);
            else
                ImageLoader.Holder.INSTANCE.loader.displayImage(photoInfo.path, photoView, options);

        }

       // Taps are forwarded only when the host implements OnClickListener. The activity is looked
       // up again at tap time, and the PhotoView is passed as the clicked view.
       if (getActivity() instanceof View.OnClickListener){
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    ((View.OnClickListener) getActivity()).onClick(view);
                }
            });
        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because onActivityCreated may never have run. Clearing the drawable lets the
        // view stop holding the loaded image.
        if (photoView != null)
            photoView.setImageDrawable(null);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        if (photoView!= null)
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Each tracking call runs after the matching super call, so the fragment state it reports
        // is already updated.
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
