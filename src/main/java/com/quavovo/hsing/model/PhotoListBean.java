package com.quavovo.hsing.model;

/**
 * Reply to a back photo update: is_ok and the user's photo paths after it.
 */
public class PhotoListBean {
    public int is_ok;
    public PhotoList photo_list;

    public static class PhotoList {
        public String path1;
        public String path2;
    }
}
