/*
 * Bean for one KTV list entry. Callers fill and read its fields through getters and setters, and
 * no method checks or links the values.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * A KTV song in the search, hot and my-song lists; statu 1 marks it as already ordered. In search
 * results type 0 is a singer row, any other type a song.
 */
public class KtvSongItem implements Serializable {
    private int id;
    private String name;
    private String artist;
    private String path_mp3;
    private String path_lyric;
    /**
     * Raw count from the data source; nothing in this class derives it.
     */
    private int total;
    private int statu;
    /**
     * Separate from type, and unlike type it has a setter.
     */
    private int searchType;
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getPath_mp3() {
        return path_mp3;
    }

    public void setPath_mp3(String path_mp3) {
        this.path_mp3 = path_mp3;
    }

    public String getPath_lyric() {
        return path_lyric;
    }

    public void setPath_lyric(String path_lyric) {
        this.path_lyric = path_lyric;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getStatu() {
        return statu;
    }

    public void setStatu(int statu) {
        this.statu = statu;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    /**
     * The only getter with no matching setter, so type stays 0 unless the field is filled by
     * something other than these methods.
     */
    public int getType() {
        return type;
    }
}
