/*
 * Loads the full-lyrics drawer once the full-lyrics view has a width. It waits for a layout pass
 * with a positive measured width, then unregisters itself so it runs only once. audienceView must
 * be set before the listener is registered.
 */
package com.km.kroom.ui.view;

import android.view.ViewTreeObserver;

import com.km.kroom.entity.KTVSongInfo;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

public class LyricAllLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public KTVAudienceView audienceView;

    @Override
    public void onGlobalLayout() {
        if (this.audienceView.lyricAllView.getMeasuredWidth() <= 0)
            return;
        this.audienceView.lyricAllView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                KTVSongInfo ktvSongInfo = audienceView.getSongInfo();
                if (ktvSongInfo != null) {
                    // Runs on a pool thread, not the UI thread. The direction flag is 1 under RTL
                    // and 0 otherwise. The drawer then seeks to position 0, scrolls to 79 dp and
                    // resets.
                    audienceView.lyricAllDrawer.loadLyric(ktvSongInfo.id, false, KTVAudienceView.lyricMargin, (Utils.isRtl()) ? 1 : 0, audienceView.lyricAllView.getMeasuredWidth());
                    audienceView.lyricAllDrawer.findCurrentLine(0L);
                    audienceView.lyricAllDrawer.setScrollPosition(ViewUtil.dp2px(79f));
                    audienceView.lyricAllDrawer.reset();
                }
            }
        });
    }
}
