package com.quavovo.hsing.model;

/**
 * The user's verification video: its type, review status (1 approved) and url.
 */
public class VideoVerifyDetail {
    private int type;
    private int status;
    private String video_url;

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getVideo_url() {
        return video_url;
    }
}
