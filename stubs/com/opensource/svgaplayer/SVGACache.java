package com.opensource.svgaplayer;

import android.content.Context;

/** Stand-in for SVGAPlayer's SVGACache (library not served): the parser's file cache; the stand-in keeps nothing. */
public class SVGACache {
    private static Context context;

    public static void onCreate(Context context) {
        SVGACache.context = context;
    }
}
