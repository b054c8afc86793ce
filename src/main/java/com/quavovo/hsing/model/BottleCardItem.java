/*
 * Serializable holder of an id, two text lines, a type and names.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class BottleCardItem implements Serializable {
	
	public int id;
	public String first;
	public String second;
	public int type;
	public String songName;
	public String singerName;	
}
