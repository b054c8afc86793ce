/*
 * Holds a song's id, type, name, artist and first two lyric lines, parsed from JSON and copyable
 * through clone.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Song implements Serializable, Cloneable {

	public static final int TYPE_SONG = 0x00;
	public static final int TYPE_SENTENCE = 0x01;

	/************************** 字段  */
	private String id;
	private String type;
	private String name;
	private String artist;
	private String lyric_first;
	private String lyric_second;

	public static Song parseToSong(JSONObject jsonObject) throws JSONException {

		// Looks up Song by its class name and delegates to the two-argument parser; if the lookup
		// fails, the stack trace is printed and null is returned.
		Class<?> cls = null;
		try {
			cls = Class.forName("com.quavovo.hsing.model.Song");

			return parseToSong(jsonObject, cls);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Song parseToSong(JSONObject jsonObject, Class<?> cls)
			throws JSONException {

		Song song = null;
		try {
			// cls must name Song or a subclass with an accessible no-argument constructor.
			// Instantiation failures are printed and give null, while an unrelated class fails the
			// cast with ClassCastException.
			song = (Song) cls.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		if (song == null) {
			return null;
		}

		// Each key is copied only when present, so missing keys leave fields null. getString also
		// accepts non-string values, so a numeric id 12 is stored as "12".
		if (jsonObject.has("type")) {
			song.type = jsonObject.getString("type");
		}

		if (jsonObject.has("id")) {
			song.id = jsonObject.getString("id");
		}
		if (jsonObject.has("lyric_first")) {
			song.lyric_first = jsonObject.getString("lyric_first");
		}

		if (jsonObject.has("lyric_second")) {
			song.lyric_second = jsonObject.getString("lyric_second");
		}

		if (jsonObject.has("name")) {
			song.name = jsonObject.getString("name");
		}
		if (jsonObject.has("artist")) {
			song.artist = jsonObject.getString("artist");
		}

		return song;
	}

	@Override
	public Object clone() {
		Song songVo = null;
		try {
			// Song implements Cloneable, so this makes a shallow copy; because Song's own fields
			// are immutable Strings, the original and the copy stay independent.
			songVo = (Song) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return songVo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getLyric_first() {
		return lyric_first;
	}

	public void setLyric_first(String lyric_first) {
		this.lyric_first = lyric_first;
	}

	public String getLyric_second() {
		return lyric_second;
	}

	public void setLyric_second(String lyric_second) {
		this.lyric_second = lyric_second;
	}

}
