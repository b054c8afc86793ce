/*
 * Loads the single-line lyric drawer once the single-line lyric view has a width. It waits for a
 * layout pass with a positive measured width, then unregisters itself so it runs only once.
 * audienceView must be set before the listener is registered.
 */
package com.km.kroom.ui.view;

import android.view.ViewTreeObserver;

import com.km.kroom.entity.KTVSongInfo;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

public class LyricsLineLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public KTVAudienceView audienceView;

    @Override
    public void onGlobalLayout() {
        if (this.audienceView.lyricsLineView.getMeasuredWidth() <= 0)
            return;
        this.audienceView.lyricsLineView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                KTVSongInfo ktvSongInfo = audienceView.getSongInfo();
                if (ktvSongInfo != null) {
                    // Runs on a pool thread, not the UI thread. The direction flag is 1 under RTL
                    // and 0 otherwise. The drawer then seeks to position 0, scrolls to 21 dp and
                    // resets.
                    audienceView.lyricsLineDrawer.loadLyric(ktvSongInfo.id, false, KTVAudienceView.lyricMargin, (Utils.isRtl()) ? 1 : 0, audienceView.lyricsLineView.getMeasuredWidth());
                    audienceView.lyricsLineDrawer.findCurrentLine(0L);
                    audienceView.lyricsLineDrawer.setScrollPosition(ViewUtil.dp2px(21f));
                    audienceView.lyricsLineDrawer.reset();
                }
            }
        });
    }
}
