/*
 * Play/stop toggle for song cards, bound to both the sound button and the sound layout. Starting
 * playback first resets the previously playing card. It then copies this holder's playback views
 * into the adapter's fields, so switchPlayingView, setProgress and resetPlayingViews act on this
 * card, and only then calls onSoundPlay. Stopping clears those fields and calls onSoundStop.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.DynamicItem;

public class DynamicListAdapter$8 implements View.OnClickListener {
    public final DynamicListAdapter adapter;
    public final DynamicListAdapter.DynamicViewHolder holder;
    public final DynamicItem item;

    public DynamicListAdapter$8(DynamicListAdapter adapter, DynamicListAdapter.DynamicViewHolder holder, DynamicItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The new state is read from the sound button's selected flag, not from the clicked view.
        // A tap on the layout therefore toggles the same state as a tap on the button.
        boolean bool;
        if (!this.holder.soundOptIcon.isSelected()) {
            bool = true;
        } else {
            bool = false;
        }
        if (this.adapter.listener != null)
            if (bool) {
                // This must run before the fields are overwritten, because it acts on the old
                // card's views still stored in the adapter.
                this.adapter.resetPlayingViews();
                this.holder.playingSvga.setVisibility(View.VISIBLE);
                this.holder.playingSvga.startAnimation();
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
                // Once these fields are null, setProgress skips the progress bar and
                // resetPlayingViews has nothing of this card left to reset.
                this.holder.playingSvga.d();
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
        // The selected flag changes even with no listener, so the button flips although no
        // playback call is made.
        this.holder.soundOptIcon.setSelected(bool);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
