/*
 * Plain holder for one gift resource package. Each of the four fields has its own getter and
 * setter and no logic links them, so path stays null until a caller sets it.
 */
package com.quavovo.hsing.model;

/**
 * A gift resource package: its id, download url, file name and local path.
 */
public class GiftResInfo {
    private int resId;
    private String url;
    private String fileName;
    private String path;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
