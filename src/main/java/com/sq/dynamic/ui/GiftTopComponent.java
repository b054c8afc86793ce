/*
 * Guide-view component that shows a gift's name, charm value and image as a full-size overlay that
 * closes itself two seconds after it appears. The constructor inflates the layout and caches its
 * two child views, and `bindGift` fills them. `showGuide` builds a Guide over the activity's
 * content view with this component attached. When that guide reports it is shown,
 * `dismissRunnable` is posted on `rootView` to dismiss it 2000 ms later.
 */
package com.sq.dynamic.ui;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.live.R;
import com.sq.image.ImageLoader;
import com.sq.view.guideview.Component;
import com.sq.view.guideview.Guide;
import com.sq.view.guideview.GuideBuilder;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.utils.Utils;

public class GiftTopComponent implements Component {

    public Activity activity;
    public View rootView;

    public Guide guide;
    public GiftTopComponent(Activity activiy) {
        this.activity = activiy;
        // Inflating with a null parent leaves the root without layout params. The branch below
        // therefore creates `MATCH_PARENT` margin params, or overwrites the size of any that
        // exist, so the overlay fills its container.
        rootView = activiy.getLayoutInflater().inflate(R.layout.dynamic_layout_gift_show, null);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        rootView.setLayoutParams(layoutParams);
        giftNameView = rootView.findViewById(R.id.tvGiftName);
        giftImageView = rootView.findViewById(R.id.ivImage);
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @Override
    public int getFitPosition() {
        return 16;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        return rootView;
    }

    @Override
    public int getAnchor() {
        return 5;
    }

    public TextView giftNameView;
    public ImageView giftImageView;

    /**
     * Each call builds a new Guide and replaces the `guide` field, so `dismissRunnable` acts on
     * the most recent one. Alpha 0 and outside-touchable false are passed to the builder.
     */
    public void showGuide() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(activity.getWindow().getDecorView().findViewById(android.R.id.content)).setAlpha(0)
                .setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {
                        // The timer starts only once the guide reports it is visible, so the
                        // overlay stays up 2000 ms from display, not from creation.
                        rootView.postDelayed(dismissRunnable, 2000);
                    }

                    @Override
                    public void onDismiss() {

                    }
                }).addComponent(this);
        builder.setOutsideTouchable(false);
        guide = builder.createGuide();
    }

    public Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            // The null check covers the runnable running before `showGuide` has assigned a guide.
            if (guide != null) {
                guide.dismiss();
            }
        }
    };

    /**
     * The localized template is filled with the gift's name and the charm value, then parsed as
     * HTML so markup in it is rendered. The image is loaded from the gift's `image` field into the
     * cached ImageView.
     */
    public void bindGift(FriendsSongMenuGiftItem giftUrl, int charmValue) {
        giftNameView.setText(Html.fromHtml(Utils.formatString(HSingApplication.getStringRes(R.string.dynamic_gift_charm_value), giftUrl.name, charmValue)));
        ImageLoader.Holder.INSTANCE.loader.displayImage(giftUrl.image, giftImageView);
    }
}
