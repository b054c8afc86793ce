/*
 * Tab view for a face group. Each constructor inflates the icon layout into this view and caches
 * its image view. setFaceTabIcon then loads an image URI into that view through the shared image
 * loader.
 */
package com.quavovo.hsing.ui.face;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.km.live.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.quavovo.hsing.HSingApplication;

public class FaceGroupIcon extends RelativeLayout {

    private ImageView iconView;

    public FaceGroupIcon(Context context) {
        super(context);
        init();
    }

    public FaceGroupIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FaceGroupIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Inflating with this view as parent makes the layout's views children of the tab.
        LayoutInflater.from(getContext()).inflate(R.layout.face_group_icon, this);
        iconView = (ImageView) findViewById(R.id.face_group_tab_icon);
    }

    public void setFaceTabIcon(String uri) {
        ImageDownloader.Scheme scheme = ImageDownloader.Scheme.ofUri(uri);
        DisplayImageOptions options = HSingApplication.displayOptions;
        // Local sources (drawable, assets, content and file URIs) use the stretched display
        // options; any other scheme keeps the default options.
        switch (scheme) {
            case DRAWABLE:
            case ASSETS:
            case CONTENT:
            case FILE: {
                options = HSingApplication.stretchedDisplayOptions;
                break;
            }
        }
        ImageLoader.getInstance().displayImage(uri, iconView, options);
    }

}
