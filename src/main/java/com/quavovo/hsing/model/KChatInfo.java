/*
 * Serializable chat message: text, sender and receiver ids with their user info, a timestamp and
 * string properties.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.Map;

public class KChatInfo implements Serializable {
	public String text;
	public int from;
	public KRoomUserInfo fromUinfo;
	public int to;
	public KRoomUserInfo toUinfo;
	public long timestamp;
	public Map<String, String> propers;
}
