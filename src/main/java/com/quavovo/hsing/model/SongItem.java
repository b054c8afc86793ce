/*
 * Serializable record of a song: id, name, artist, type, a sing count, a list of avatar strings
 * and two lyric lines. It is exposed through plain accessors that do no checks.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

public class SongItem implements Serializable {

    private int id;
    private String name;
    private String artist;
    private String type;
    private int singcnt;
    /**
     * Serializing a SongItem succeeds only if the list instance stored here is itself
     * Serializable; a null list serializes as null.
     */
    private List<String> avatars;
    private String lyric_first;
    private String lyric_second;


    public String getName() {
        return name;
    }


    public String getType() {
        return type;
    }


    public int getId() {
        return id;
    }

    public String getArtist() {
        return artist;
    }


    public int getSingcnt() {
        return singcnt;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSingcnt(int singcnt) {
        this.singcnt = singcnt;
    }

    public void setType(String type) {
        this.type = type;
    }


    public List<String> getAvatars() {
        return avatars;
    }

    /**
     * Stores the caller's list reference as it is, so later changes to that list show through
     * getAvatars.
     */
    public void setAvatars(List<String> avatars) {
        this.avatars = avatars;
    }

    public String getLyric_first() {
        return lyric_first;
    }

    public void setLyric_first(String lyric_first) {
        this.lyric_first = lyric_first;
    }

    public String getLyric_second() {
        return lyric_second;
    }

    public void setLyric_second(String lyric_second) {
        this.lyric_second = lyric_second;
    }
}
