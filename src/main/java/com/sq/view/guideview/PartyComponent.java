/*
 * Builds a room-party guide bubble. getView inflates the layout, fills in the tip text, draws a
 * triangle pointer and loads the first room cover, then attaches window callbacks. When the view
 * is attached, a rotation runnable swaps the cover every 3 seconds if there is more than one room,
 * and hideRunnable hides the text and pointer after 12 seconds. Once the text is gone, the
 * rotation shows the last room's cover and stops rescheduling. getView sets guideText and
 * indicator, and hideRunnable reads them, so getView must run before the view is attached.
 */
package com.sq.view.guideview;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.km.base.richmedia.span.RichImageSpan;
import com.km.live.R;
import com.sq.TriangleDrawable;
import com.sq.image.ImageLoader;
import com.sq.image.ImageOptions;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.PushRids;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RoundImageView1;

import java.util.List;

/**
 * Guide bubble that rotates room covers and hides itself 12 seconds after being attached.
 * pushRidList must hold at least one entry, because getView reads index 0 unconditionally.
 */
public class PartyComponent implements Component {
    public View.OnClickListener clickListener;
    /**
     * Assigned in getView. hideRunnable dereferences it, so it stays null until getView has run.
     */
    public TextView guideText;
    public ImageView indicator;
    public List<PushRids> pushRidList;
    /**
     * Chooses the tip. True uses the fixed string and appends an inline partying image; false
     * formats the room count into the second string.
     */
    public boolean partying;

    public PartyComponent(@NonNull List<PushRids> pushRidList, @Nullable View.OnClickListener clickListener, boolean partying) {
        this.clickListener = clickListener;
        this.pushRidList = pushRidList;
        this.partying = partying;
    }

    @Override
    public View getView(LayoutInflater layoutInflater) {
        View root = layoutInflater.inflate(R.layout.view_party_guide, null);
        guideText = root.findViewById(R.id.tv_guide);
        if (clickListener != null) {
            root.setOnClickListener(clickListener);
        }
        // When partying is false, 3 or more rooms show the "many" string instead of a number. For
        // example, 2 rooms pass "2" and 5 rooms pass the many string. When partying is true, the
        // list size is not used here.
        SpannableStringBuilder text = SpannableStringBuilder.valueOf(partying
                ? HSingApplication.getStringRes(R.string.room_party_guide_tip_one)
                : Utils.formatString(HSingApplication.getStringRes(R.string.room_party_guide_tip_two),
                pushRidList.size() >= 3 ? HSingApplication.getStringRes(R.string.many)
                        : "" + pushRidList.size()));
        if (partying) {
            // A single space carries the image span, so the image takes up exactly one character
            // appended after the tip text.
            SpannableString image = new SpannableString(" ");
            image.setSpan(new RichImageSpan(HSingApplication.getInstance(), R.drawable.guide_partying, 4), 0, image.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.append(image);
        }
        guideText.setText(text);
        indicator = root.findViewById(R.id.ivIndicator);
        {
            //三角形
            Drawable drawable = new TriangleDrawable(ViewUtil.dp2px(10.0F), ViewUtil.dp2px(8.0F), ContextCompat.getColor(HSingApplication.getInstance(), R.color.color_896ef8), 0);
            indicator.setImageDrawable(drawable);
        }
        RoundImageView1 cover = (RoundImageView1) root.findViewById(R.id.riv_room_cover);
        cover.setBorder(1.0F, Color.parseColor("#7A68F8"));
        String url = pushRidList.get(0).getPic_url();
        // The tag holds the index of the room currently shown. The rotation runnable reads it back
        // as an Integer, so it has to be set before the first run.
        cover.setTag(0);
        ImageLoader.Holder.INSTANCE.loader.displayImage(url, cover);
        // Cycles the cover through the rooms while the guide text is visible
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Once hideRunnable has hidden the text, this shows the last room's cover and
                // returns without posting again, which ends the rotation.
                if (guideText.getVisibility() == View.GONE) {
                    ImageOptions.Builder lastBuilder = new ImageOptions.Builder();
                    lastBuilder.placeholderRes = R.drawable.default_pic;
                    lastBuilder.errorRes = R.drawable.default_pic;
                    lastBuilder.fallbackRes = R.drawable.default_pic;
                    lastBuilder.thumbnailWidth = 100;
                    ImageLoader.Holder.INSTANCE.loader.displayImage(pushRidList.get(pushRidList.size() - 1).getPic_url(),
                            cover,
                            new ImageOptions(lastBuilder)
                    );
                    return;
                }
                // Wraps to 0 past the end: with 3 rooms the tag goes 0, 1, 2, 0.
                int next = ((Integer) cover.getTag()) + 1;
                if (next >= pushRidList.size()) {
                    next = 0;
                }
                cover.setTag(next);
                ImageOptions.Builder nextBuilder = new ImageOptions.Builder();
                nextBuilder.placeholderRes = R.drawable.default_pic;
                nextBuilder.errorRes = R.drawable.default_pic;
                nextBuilder.fallbackRes = R.drawable.default_pic;
                nextBuilder.thumbnailWidth = 100;
                ImageLoader.Holder.INSTANCE.loader.displayImage(pushRidList.get(next).getPic_url(),
                        cover,
                        new ImageOptions(nextBuilder)
                );
                if (root != null) {
                    // Reposting itself keeps the cover changing every 3 seconds until the text is
                    // hidden.
                    root.postDelayed(this, 3000);
                }
            }
        };
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // A single room has nothing to rotate to, so only the hide timer starts.
                if (pushRidList.size() > 1) {
                    v.post(runnable);
                }
                v.postDelayed(hideRunnable, 12 * 1000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Cancels the pending 12-second hide when the view leaves the window.
                v.removeCallbacks(hideRunnable);
            }
        });
        return root;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @Override
    public int getXOffset() {
        return 25;
    }

    /**
     * Hides only the text and pointer, leaving the cover and root visible. The rotation runnable
     * sees the hidden text on its next run and stops.
     */
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            guideText.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
        }
    };
}
