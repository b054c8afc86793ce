package com.shuyu.gsyvideoplayer;

/** Stand-in for GSYVideoPlayer's GSYVideoManager (library not served): the one player state shared by all video views. */
public class GSYVideoManager {
    private static GSYVideoManager videoManager;
    private boolean needMute;

    public static synchronized GSYVideoManager instance() {
        if (videoManager == null) {
            videoManager = new GSYVideoManager();
        }
        return videoManager;
    }

    /** Releases every video; no video is ever open here. */
    public static void f() {
    }

    /** Whether videos play muted. */
    public void c(boolean needMute) {
        this.needMute = needMute;
    }
}
