/*
 * Song suggestion bean whose fields are private strings, apart from the max_limit flag. Every
 * field has plain accessors except the id. getId turns the stored text into an int, and two
 * setters accept the id either as int or as text.
 */
package com.quavovo.hsing.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 推荐歌曲
 */
public class GuideSongItem implements Serializable {
	
	/**歌曲ID*/
	private String id;
	/**歌曲名*/
	private String name;
	/**演唱者*/
	private String artist;
	/**歌词*/
	private String lyric;
	/**中文歌词*/
	private String lyric_cn;
	/**中文歌名*/
	private String name_cn;
	/**中文演唱者*/
	private String artist_cn;
	/**演唱次数*/
	private String sing_count;
	/**是否超限*/
	private boolean max_limit;
	public boolean isMax_limit() {
		return max_limit;
	}
	public void setMax_limit(boolean max_limit) {
		this.max_limit = max_limit;
	}
	/**
	 * Empty, null or the literal text "null" read as 0; other text must be a decimal int, or
	 * parseInt throws NumberFormatException.
	 */
	public int getId() {
			return TextUtils.isEmpty(id) || id.equals("null") ? 0 : Integer.parseInt(id);
	}
	/**
	 * Stores the number as text, so setId(42) makes getId return 42.
	 */
	public void setId(int id) {
		this.id = ""+id;
	}
	/**
	 * Stores text as given; getId parses it later, so invalid text fails only when read.
	 */
	public void setId(String id) {
		this.id = id;		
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
	public String getLyric() {
				return lyric;
	}
	public void setLyric(String lyric) {
		this.lyric = lyric;
	}
		
	public String getName_cn() {
		return name_cn;
	}
	public void setName_cn(String name_cn) {
		this.name_cn = name_cn;
	}
	public String getArtist_cn() {
		return artist_cn;
	}
	public void setArtist_cn(String artist_cn) {
		this.artist_cn = artist_cn;
	}
	public String getLyric_cn() {
		return lyric_cn;
	}
	public void setLyric_cn(String lyric_cn) {
		this.lyric_cn = lyric_cn;
	}
	/**
	 * Returned as raw text; no conversion is done here.
	 */
	public String getSing_count() {
		return sing_count;
	}
	public void setSing_count(String sing_count) {
		this.sing_count = sing_count;
	}
	

	
}
