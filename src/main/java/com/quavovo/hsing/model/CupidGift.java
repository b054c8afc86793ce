package com.quavovo.hsing.model;

/**
 * Gift the cupid match hands out: its name and image url.
 */
public class CupidGift {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
