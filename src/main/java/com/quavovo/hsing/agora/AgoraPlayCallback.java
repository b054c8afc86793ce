package com.quavovo.hsing.agora;

/**
 * Told how far the accompaniment handed to the voice engine has played.
 */
public interface AgoraPlayCallback {
    void onPlayPosition(int position);

    void onPlayEnd(int position);
}
