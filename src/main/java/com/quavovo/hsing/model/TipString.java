/*
 * Plain tip holder; TYPE_HEAD_TIP and TYPE_BLANK_TIP are its defined type codes.
 */
package com.quavovo.hsing.model;

public class TipString {

    public String desc;

    public boolean isShowCreate;

    public int type;

    public int roomType;

    public final static int TYPE_HEAD_TIP = 0;

    public final static int TYPE_BLANK_TIP = 1;

}
