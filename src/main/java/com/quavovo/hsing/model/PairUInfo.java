/*
 * Serializable bag of four public fields: uid, sex, nick and avatar.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class PairUInfo implements Serializable{

    public int uid;
    public int sex;
    public String nick;
    public String avatar;
}
