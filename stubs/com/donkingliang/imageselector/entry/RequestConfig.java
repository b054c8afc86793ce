package com.donkingliang.imageselector.entry;

import java.util.ArrayList;

/** Stand-in for ImageSelector's RequestConfig (library not served): what a picker request asks for. */
public class RequestConfig {
    public boolean isCrop;
    public float cropRatio = 1.0f;
    public int maxSelectCount;
    public boolean canPreview = true;
    public boolean onlyTakePhoto;
    public ArrayList<String> selected;
}
