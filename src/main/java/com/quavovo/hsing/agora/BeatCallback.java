package com.quavovo.hsing.agora;

/**
 * Receives the decoded data of a beat file, block by block, from AudioJNI.readBeatFile.
 */
public interface BeatCallback {
    void onDataCallback(byte[] buffer);
}
