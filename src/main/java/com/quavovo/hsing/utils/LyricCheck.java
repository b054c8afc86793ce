package com.quavovo.hsing.utils;

import android.graphics.Paint;

/**
 * 歌词校验
 */
public class LyricCheck
{
/**
 * Paint shared statically by the class; nothing else is declared.
 */
private final static Paint paint = new Paint();

}
