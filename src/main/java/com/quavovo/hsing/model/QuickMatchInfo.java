/*
 * Serializable pair of int values, eventId and rid, with plain getters and setters that do no
 * checking; unset values read as 0.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 *  快速配对收到的信息
 */

public class QuickMatchInfo implements Serializable {

    private int eventId;
    private int rid;

    public int getEventId() {
        return eventId;
    }

    public int getRid() {
        return rid;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }
}
