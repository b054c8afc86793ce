/*
 * Builds a Zone from its JSON id and name only, so the child count, parent and check fields stay
 * at their defaults. A present value of the wrong type throws JSONException.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Zone implements Serializable{
    public int id;
    public String name;
    public int mChildrenCount;
    public boolean mIsParent;
    public String mParentName;
    public boolean mIsCheck;

	public static Zone parseZoneFromJson(JSONObject jsonObj) throws JSONException {
		Zone zone = new Zone();
		if (jsonObj.has("id")){
			zone.id = jsonObj.getInt("id");
		}

		if (jsonObj.has("name")){
			zone.name = jsonObj.getString("name");
		}
		return zone;
	}

}
