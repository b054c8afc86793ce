/*
 * Serializable record of a type, avatar, uid, status code, message and one nested PairUInfo.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class PairResult implements Serializable {

    public String type;
    public String avatar;
    public int uid;
    public int code;
    public String msg;
    public PairUInfo uinfo;
}
