/*
 * Declares a playback control overlay: showing, hiding, anchoring and binding it to a
 * MediaPlayerControl.
 */
package com.quavovo.hsing.ijk;

import android.view.View;
import android.widget.MediaController;

public interface IMediaController {
    void hide();

    boolean isShowing();

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void show(int timeout);

    void show();
}
