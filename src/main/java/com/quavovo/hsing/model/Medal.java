/*
 * Builds a Medal from a JSON object, copying only the keys that are present, so absent ones keep
 * Java defaults (0, null, false). A JSONException from a mistyped value is caught and printed, and
 * the medal as filled up to that point is still returned.
 */
package com.quavovo.hsing.model;

import com.quavovo.hsing.utils.Constants;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Medal implements Serializable {
	public int mId;
	public String mName;
	public String mType;
	public String mDesc;
	public long mFrom;// 起始时间
	public long mTo;// 结束时间
	public boolean mHasOwn;// 是否拥有
	public String mUrl;// 图片链接地址

	public static Medal parseToMedals(JSONObject json) {
		Medal medal = new Medal();
		try {
			if (json.has("id")) {
				medal.mId = json.getInt("id");
				// The image link is built from the id: id 7 gives Constants.medalImageUrl followed
				// by "7/large.png".
				medal.mUrl = Constants.medalImageUrl + medal.mId + "/large.png";
			}
			if (json.has("vfrom")) {
				medal.mFrom = json.getLong("vfrom") * 1000;
			}
			if (json.has("vto")) {
				medal.mTo = json.getLong("vto") * 1000;
			}
			if (json.has("desc")) {
				medal.mDesc = json.getString("desc");
			}
			if (json.has("name")) {
				medal.mName = json.getString("name");
			}
			if (json.has("type")) {
				medal.mType = json.getString("type");
			}
			if (json.has("hasOwn")) {
				medal.mHasOwn = json.getBoolean("hasOwn");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return medal;
	}
}
