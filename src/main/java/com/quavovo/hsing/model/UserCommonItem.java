/*
 * Holds an id, a name and an isSelect flag, all at defaults.
 */
package com.quavovo.hsing.model;

/**
 * 常用联系人
 */
public class UserCommonItem {

	public int id;
	public String name;
	public boolean isSelect;
}
