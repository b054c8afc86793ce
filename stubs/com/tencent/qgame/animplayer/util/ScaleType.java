package com.tencent.qgame.animplayer.util;

/** Stand-in for VAP's ScaleType (library not served). */
public enum ScaleType {
    FIT_XY, FIT_CENTER, CENTER_CROP
}
