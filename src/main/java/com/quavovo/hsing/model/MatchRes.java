/*
 * Response bean with one public int field, marked with the project's Keep annotation.
 */
package com.quavovo.hsing.model;

import com.quavovo.hsing.utils.Keep;

public class MatchRes {

    // 匹配到的用户id
    @Keep
    public int push_uid;
}
