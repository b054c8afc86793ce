/*
 * Plain data holder for one face: its key, image URI and position.
 */
package com.quavovo.hsing.ui.face;

public class Face {

    public String key;
    public String uri;
    public int index;
}
