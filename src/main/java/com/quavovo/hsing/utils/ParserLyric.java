package com.quavovo.hsing.utils;

/**
 * Measures of a lyric line's text.
 */
public class ParserLyric {

    /** The number of characters of a line's text, 0 for none. */
    public static float getLyricLength(String content) {
        return content == null ? 0 : content.codePointCount(0, content.length());
    }
}
