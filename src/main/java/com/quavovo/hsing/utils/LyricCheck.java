package com.quavovo.hsing.utils;

import android.graphics.Paint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * 歌词校验
 */
public class LyricCheck
{
/**
 * Paint shared statically by the class; nothing else is declared.
 */
private final static Paint paint = new Paint();

	/**
	 * The text lines of a lyric file (UTF-8; a byte-order mark is dropped), in file order, or null
	 * when the file can't be read. Lines are handed on as they stand, so no line is marked in
	 * partLines.
	 */
	public static ArrayList<String> readLyricLines(float margin, File file, boolean xml, ArrayList<Integer> partLines, int width) {
		ArrayList<String> lines = new ArrayList<String>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (lines.isEmpty() && line.startsWith("\uFEFF")) {
					line = line.substring(1);
				}
				lines.add(line);
			}
			return lines;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
