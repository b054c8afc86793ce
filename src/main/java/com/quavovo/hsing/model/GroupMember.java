/*
 * Serializable record of a user's uid, role and name within a group.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class GroupMember implements Serializable{

	public int uid;
	public int role;
	public int groupId;
	public String name;
}
