package com.opensource.svgaplayer;

/** Stand-in for SVGAPlayer's SVGAVideoEntity (library not served): a parsed animation; this one holds no frames. */
public class SVGAVideoEntity {
    private boolean antiAlias = true;

    public boolean getAntiAlias() {
        return antiAlias;
    }

    public void setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
    }
}
