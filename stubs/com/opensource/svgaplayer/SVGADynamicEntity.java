package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import java.util.HashMap;

/** Stand-in for SVGAPlayer's SVGADynamicEntity (library not served): images put into an animation's named slots. */
public class SVGADynamicEntity {
    private final HashMap<String, Bitmap> dynamicImages = new HashMap<>();

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        dynamicImages.put(forKey, bitmap);
    }
}
