package com.quavovo.hsing.model;

/**
 * An interactive notice (follow, comment, like, gift, heartbeat) as stored in the notice table.
 */
public class Notice {
	public String msgId;
	public int fromUid;
	public int toUid;
	public int read;
	public long time;
	public int type;
	public int comment_id;
	public int sc_usid;
	public int to_sc_id;
	public int heartbeat_type;
	public int comment_type;
	public String avatar;
	public String nick;
	public String content_first;
	public String content_second;
	public int gid;
	public int num;
	public int charm;
	public String gift_name;
	public int window_type;
	public String window_content;
	public boolean is_follow;
}
