/*
 * List of mystery call offers held in public fields. age is kept as text and sex as an int code.
 */
package com.quavovo.hsing.model;

import java.util.List;

/**
 * Users offering a mystery call.
 */
public class SeryCallRes {
    public List<ListBean> list;

    public static class ListBean {
        public String avatar;
        public String age;
        public int sex;
        public String constellation;
        public String area;
    }
}
