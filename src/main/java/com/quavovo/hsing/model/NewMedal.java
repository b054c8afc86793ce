/*
 * Builds one owned medal from JSON through parseToMedals. The selected flag is state for the UI
 * only and is never read from JSON.
 */
package com.quavovo.hsing.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A medal the user owns; slot is the wearing slot as text, "0" when not worn.
 */
public class NewMedal implements Serializable {
	private String id;
	private String medal_name;
	private String url;
	private String slot;
	private int type;
	private boolean selected;

	/**
	 * Uses opt reads, so a missing key gives an empty string or 0 instead of an exception, and
	 * only slot falls back to "0". For example, {"id":"7"} gives id "7", medal_name "", url "",
	 * slot "0" and type 0.
	 */
	public static NewMedal parseToMedals(JSONObject json) {
		NewMedal medal = new NewMedal();
		medal.id = json.optString("id");
		medal.medal_name = json.optString("medal_name");
		medal.url = json.optString("url");
		medal.slot = json.optString("slot", "0");
		medal.type = json.optInt("type");
		return medal;
	}

	public String getId() {
		return id;
	}

	public String getMedal_name() {
		return medal_name;
	}

	public String getUrl() {
		return url;
	}

	public String getSlot() {
		return slot;
	}

	public void setSlot(String slot) {
		this.slot = slot;
	}

	public int getType() {
		return type;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
