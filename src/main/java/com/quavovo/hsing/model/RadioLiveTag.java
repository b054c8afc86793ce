/*
 * Builds a tag from JSON with opt lookups, so nothing throws: a missing id becomes 0 and a missing
 * name becomes an empty string.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

import org.json.JSONObject;

public class RadioLiveTag implements Serializable {

    public int mId;
    public String mName;

    public static RadioLiveTag parseFromJson(JSONObject object) {
        RadioLiveTag tag = new RadioLiveTag();
        tag.mId = object.optInt("id");
        tag.mName = object.optString("name");
        return tag;
    }

}
