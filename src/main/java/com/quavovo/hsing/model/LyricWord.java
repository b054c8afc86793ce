package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * Holds one timed word of a lyric line, with times relative to that line's start in lineTime.
 */
public class LyricWord implements Serializable {

	private static final long serialVersionUID = 2222786057012622462L;

	/** 当前字的开始时间 */
	public long startTime;
	/** 当前字的结束时间 */
	public long endTime;
	/** 当前字属于某行中的开始时间 */
	public long lineTime;
	/** 当前字 */
	public String word;
	/** 文本长度，UI显示 */
	public float txtLength;

	/***
	 * @param endTime
	 *            当前字的结束时间
	 * 
	 * @param ignoredTime
	 *            未使用
	 */
	public LyricWord(long endTime, long ignoredTime, long lineTime) {
		// The ignored middle argument is never stored, and startTime and word stay at their
		// defaults.
		this.endTime = endTime;
		this.lineTime = lineTime;
	}

	/**
	 * startTime and endTime stay 0 until a caller sets them.
	 */
	public LyricWord(String word, long lineTime) {
		this.lineTime = lineTime;
		this.word = word;
	}

	/***
	 * @param word
	 *            当前字
	 * @param endTime
	 *            当前字的结束时间
	 */
	public LyricWord(String word, long endTime, long lineTime) {
		this.endTime = endTime;
		this.lineTime = lineTime;
		this.word = word;
	}

}
