/*
 * One gift to play in SvgaGift: the path, source type, scale, extra play data and an optional
 * finish callback.
 */
package com.sq.gift;

import android.widget.ImageView;

import java.util.HashMap;

public class SvgaGiftInfo {
    public String path;
    /**
     * 1 means path is an asset name; any other value means a file path.
     */
    public int type;
    public ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    public HashMap<String,String> extras;
    public OnSvgaCallBack callback;

    public interface OnSvgaCallBack{
        public void onFinished();
    }
}
