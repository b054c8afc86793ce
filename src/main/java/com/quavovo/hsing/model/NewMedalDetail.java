/*
 * Reads one medal's details from JSON through parseToMedals. The object is read-only after that
 * because the class has no setters.
 */
package com.quavovo.hsing.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A medal of the medal list with the user's level in it (0 not reached, 1 to 3) and the art of
 * each level.
 */
public class NewMedalDetail implements Serializable {
	private int id;
	private String medal_name;
	/**
	 * Stored as text, unlike NewMedal, which keeps type as an int.
	 */
	private String type;
	private int level;
	private String url_lv1;
	private String url_lv1_gray;
	private String url_lv2;
	private String url_lv3;

	/**
	 * Missing keys give 0 for id and level and empty strings for the name, the type and all four
	 * art urls, because opt reads never throw when a key is absent. For example,
	 * {"id":3,"level":2} gives id 3, level 2 and every url "".
	 */
	public static NewMedalDetail parseToMedals(JSONObject json) {
		NewMedalDetail detail = new NewMedalDetail();
		detail.id = json.optInt("id");
		detail.medal_name = json.optString("medal_name");
		detail.type = json.optString("type");
		detail.level = json.optInt("level");
		detail.url_lv1 = json.optString("url_lv1");
		detail.url_lv1_gray = json.optString("url_lv1_gray");
		detail.url_lv2 = json.optString("url_lv2");
		detail.url_lv3 = json.optString("url_lv3");
		return detail;
	}

	public int getId() {
		return id;
	}

	public String getMedal_name() {
		return medal_name;
	}

	public String getType() {
		return type;
	}

	public int getLevel() {
		return level;
	}

	public String getUrl_lv1() {
		return url_lv1;
	}

	public String getUrl_lv1_gray() {
		return url_lv1_gray;
	}

	public String getUrl_lv2() {
		return url_lv2;
	}

	public String getUrl_lv3() {
		return url_lv3;
	}
}
