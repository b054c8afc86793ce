/*
 * Builds SpannableStringBuilders carrying one foreground color span over a character range.
 */
package com.quavovo.hsing.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

public class ColorUtil {

	public static SpannableStringBuilder createColoredText(int length,
			String textString, int textColor) {
		SpannableStringBuilder builder = new SpannableStringBuilder(textString);
		ForegroundColorSpan fcb = new ForegroundColorSpan(textColor);
		// Colors characters from 0 up to length, exclusive.
		builder.setSpan(fcb, 0, length,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	public static SpannableStringBuilder createColoredTextRange(int start,
			int end, String textString, int textColor) {
		SpannableStringBuilder builder = new SpannableStringBuilder(textString);
		ForegroundColorSpan fcb = new ForegroundColorSpan(textColor);
		builder.setSpan(fcb, start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (textString.contains("#c#")) {
			// If "#c#" appears anywhere, the three characters at start are removed; e.g. "#c#abc"
			// with 0 and 6 becomes "abc", still colored.
			return builder.replace(start, start + "#c#".length(),"");
		}
		return builder;
	}
}
