/*
 * Describes one room song type: its display text and image, plus mgr and audio server addresses,
 * each as an ip string and an int port. select is the only field with a setter, so the others are
 * read-only once filled.
 */
package com.quavovo.hsing.model;

/**
 * A room song type (song list) from the room base config; select marks the current one.
 */
public class RoomTypeItem {
    private int type;
    private String title;
    private String sub_title;
    private String image;
    private boolean select;
    private String mgrIp;
    private int mgrPort;
    private String audioIp;
    private int audioPort;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getImage() {
        return image;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Marks this entry only. Nothing here clears select on the other items, so the caller must do
     * that.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getMgrIp() {
        return mgrIp;
    }

    public int getMgrPort() {
        return mgrPort;
    }

    public String getAudioIp() {
        return audioIp;
    }

    public int getAudioPort() {
        return audioPort;
    }
}
