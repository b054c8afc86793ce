/*
 * Describes one group of faces: its key, its tab icon, the rows by columns grid used for each
 * page, and the pixel size of each cell, which defaults to 64 dp square.
 */
package com.quavovo.hsing.ui.face;

import com.quavovo.hsing.utils.ViewUtil;

import java.util.ArrayList;

public class FaceGroup {

    public String groupKey;
    public String iconUri;
    public int rows;
    public int columns;

    private static final int DEFAULT_SIZE = ViewUtil.dp2px(64.0F);
    public int itemWidth = DEFAULT_SIZE;
    public int itemHeight = DEFAULT_SIZE;

    public ArrayList<Face> faces = new ArrayList<>();

    public void addFace(Face face) {
        faces.add(face);
    }

}
