/*
 * Play/pause toggle for voice-bottle cards, which show a Lottie status animation instead of the
 * song progress views. Starting resets any other playing card, plays the looping status animation,
 * points the adapter's shared playback fields at this holder and then calls onSoundPlay. Stopping
 * pauses the animation, shows the static fluctuation drawable, clears the shared fields and calls
 * onSoundStop.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.DynamicItem;

public class DynamicListAdapter$9 implements View.OnClickListener {
    public final DynamicListAdapter adapter;
    public final DynamicListAdapter.DynamicViewHolder holder;
    public final DynamicItem item;

    public DynamicListAdapter$9(DynamicListAdapter adapter, DynamicListAdapter.DynamicViewHolder holder, DynamicItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Unlike the song handler, the new state comes from the clicked view itself. That is the
        // sound button, the only view this listener is set on during bind.
        boolean bool;
        if (!view.isSelected()) {
            bool = true;
        } else {
            bool = false;
        }
        if (this.adapter.listener != null)
            if (bool) {
                this.adapter.resetPlayingViews();
                // The animation is loaded from the asset file by name on each start and set to
                // loop. It keeps running until this handler or resetPlayingViews pauses it.
                this.holder.playStatusLottie.setAnimation("ypbf.json");
                this.holder.playStatusLottie.loop(true);
                this.holder.playStatusLottie.playAnimation();
                this.adapter.soundOptIcon = this.holder.soundOptIcon;
                this.adapter.fromAvatarSvga = this.holder.fromAvatarSvga;
                this.adapter.fromAvatarLayout = this.holder.fromAvatarLayout;
                this.adapter.userAvatarSvga = this.holder.userAvatarSvga;
                this.adapter.userAvatarLayout = this.holder.userAvatarLayout;
                this.adapter.avatarFrame = this.holder.avatarFrame;
                this.adapter.firstLyricsView = this.holder.firstLyricsText;
                this.adapter.lastLyricsView = this.holder.lastLyricsText;
                this.adapter.lyricsScroll = this.holder.lyricsScroll;
                this.adapter.lottieStatus = this.holder.playStatusLottie;
                this.adapter.playingProgress = this.holder.playingProgress;
                this.adapter.playingSvga = this.holder.playingSvga;
                this.adapter.listener.onSoundPlay(this.item);
            } else {
                // Pausing alone would leave a frame from mid-animation. The drawable replaces it
                // with the idle image, the same result resetPlayingViews produces.
                this.holder.playStatusLottie.pauseAnimation();
                this.holder.playStatusLottie.setImageResource(R.drawable.fluctuation);
                this.adapter.soundOptIcon = null;
                this.adapter.fromAvatarSvga = null;
                this.adapter.fromAvatarLayout = null;
                this.adapter.userAvatarSvga = null;
                this.adapter.userAvatarLayout = null;
                this.adapter.avatarFrame = null;
                this.adapter.firstLyricsView = null;
                this.adapter.lastLyricsView = null;
                this.adapter.lyricsScroll = null;
                this.adapter.lottieStatus = null;
                this.adapter.playingProgress = null;
                this.adapter.playingSvga = null;
                this.adapter.listener.onSoundStop(this.item);
            }
        // This is set even when there is no listener, so the button state flips whether or not
        // playback starts.
        view.setSelected(bool);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
