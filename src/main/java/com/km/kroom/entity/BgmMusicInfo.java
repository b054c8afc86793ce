/*
 * Background-music item used as a FilterInfo; getName returns path, while equals and hashCode
 * depend on id alone.
 */
package com.km.kroom.entity;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.sq.base.FilterInfo;

/**
 * Bgm音乐类
 */
public class BgmMusicInfo implements FilterInfo {

    public long id;

    public String title;
    public String artist;
    public String path;
    public long duration;
    public Uri uri;

    @NonNull
    @Override
    public String getName() {
        return path;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        BgmMusicInfo other = (BgmMusicInfo) obj;
        return id == other.id;
    }

    @Override
    public int hashCode() {
        // Folds the high and low 32 bits of id together, so two items with equal ids always hash
        // alike.
        return (int) (id ^ (id >>> 32));
    }
}
