/*
 * Response bean with one public int field, marked with the project's Keep annotation.
 */
package com.quavovo.hsing.model;

import com.quavovo.hsing.utils.Keep;

public class LabelAddRes {
    //自定义贴标时记录贴标的Id
    @Keep
    public int id;

}
