package com.quavovo.hsing.model;

/**
 * The user's own voice card: audio path and review status (2 means approved).
 */
public class MyCardBean {
    private String path;
    private int status;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
