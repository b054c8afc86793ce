/*
 * Builds a Photo from a server JSON object; parsing never sets modify or the UI flags isEditMode,
 * isSelect and add.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Photo implements Serializable {

	/**
	 * { "id": 2, "uid": 1000, "path":
	 * "5/1/93/51938f9e40e237ab499708256f43f610.jpg", "delete_at": 0,
	 * "create_at": 1446101312 }
	 */

	public int id;
	public int uid;
	public String path;
	public long delete_at;
	public long create_at;
	
	public long modify;

	public boolean isEditMode = false;
	public boolean isSelect = false;
	/** 添加照片的占位项 */
	public boolean add = false;
	/** 私密照片模糊显示 1 */
	public int blurry;
	/** 当前用户已解锁查看 1 */
	public int be_viewend;
	/** 被查看次数 */
	public int be_viewend_count;

	public int getBlurry() {
		return blurry;
	}

	/**
	 * id, uid, path and both timestamps are read only when present, and a present value of the
	 * wrong type throws JSONException to the caller. The timestamps are multiplied by 1000, so the
	 * sample create_at 1446101312 becomes 1446101312000.
	 */
	public static Photo parseJson(JSONObject jsonObject) throws JSONException {
		Photo photo = new Photo();
		if (jsonObject.has("id")) {
			photo.id = jsonObject.getInt("id");
		}
		if (jsonObject.has("uid")) {
			photo.uid = jsonObject.getInt("uid");
		}
		if (jsonObject.has("path")) {
			photo.path = jsonObject.getString("path");
		}
		if (jsonObject.has("delete_at")) {
			photo.delete_at = jsonObject.getLong("delete_at") * 1000;
		}
		if (jsonObject.has("create_at")) {
			photo.create_at = jsonObject.getLong("create_at") * 1000;
		}
		// optInt yields 0 when a key is missing or not numeric, so these three reads never throw.
		photo.blurry = jsonObject.optInt("blurry");
		photo.be_viewend = jsonObject.optInt("be_viewend");
		photo.be_viewend_count = jsonObject.optInt("be_viewend_count");
		return photo;
	}

}
