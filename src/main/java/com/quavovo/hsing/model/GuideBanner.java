/*
 * Serializable value holding a title, description text and an int resid, all set by the
 * constructor and public afterwards.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class GuideBanner implements Serializable {

    public GuideBanner(String title, String des, int resid) {
        this.title = title;
        this.des = des;
        this.resid = resid;
    }

    public String title;
    public String des;
    public int resid;

}
