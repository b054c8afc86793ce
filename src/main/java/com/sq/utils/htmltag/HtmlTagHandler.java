/*
 * Turns two custom markup tags into text spans while HTML is converted to styled text. fontsize
 * sets an absolute text size in dip over the enclosed text, and lineSpacing inserts an invisible
 * fixed-height image that adds vertical space. Opening fontsize leaves a zero-length marker span
 * at the current end of the output. Closing fontsize finds the last size span, removes it and
 * spans the text written in between. Any other tag returns false so the caller's default handling
 * runs.
 */
package com.sq.utils.htmltag;

import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

import org.xml.sax.Attributes;

public class HtmlTagHandler implements WrapperTagHandler {

    /**
     * Returns the last element of getSpans over the whole text, or null when no span of that type
     * exists.
     */
    public static <T> T getLastSpan(Spanned text, Class<T> clazz) {
        T[] spans = text.getSpans(0, text.length(), clazz);
        if (spans.length == 0) {
            return null;
        }
        return spans[spans.length - 1];
    }

    /**
     * 应用xml标签
     *
     * @param opening    是否打开标签
     * @param tag        标签名字
     * @param output     文本
     * @param attributes 属性
     * @return true：已处理 需拦截。
     */
    @Override
    public boolean applyTag(boolean opening, String tag, Editable output, Attributes attributes) {
        if (opening) {
            if (tag.equalsIgnoreCase("fontsize")) {
                int size = Utils.parseIntSafe(attributes.getValue("", "size"));
                // Only a positive size leaves a marker, yet the tag is consumed either way.
                if (size > 0) {
                    Object o = new AbsoluteSizeSpan(size, true);
                    int start = output.length();
                    output.setSpan(o, start, start, Spanned.SPAN_MARK_MARK);
                }
                return true;
            } else if ("lineSpacing".equalsIgnoreCase(tag)) {
                String size=attributes.getValue("", "size");
                int height = ViewUtil.dp2px(Utils.parseIntSafe(size));
                if (height > 0) {
                    GradientDrawable gddraw2 = new GradientDrawable();
                    gddraw2.setShape(GradientDrawable.RECTANGLE);
                    gddraw2.setBounds(0, 0, 1, height);
                    gddraw2.setColor(HSingApplication.getColorRes(R.color.transparent));
                    int length = output.length();
                    // Placeholder characters for the image span to cover; on screen they are
                    // replaced by the 1-pixel-wide transparent rectangle whose height is the
                    // dp-converted size.
                    output.append("lineSpacing");
                    output.setSpan(new ImageSpan(gddraw2), length,
                            output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return true;
            }
        } else {
            Object obj;
            int where;
            if (tag.equalsIgnoreCase("fontsize")) {
                AbsoluteSizeSpan sizeSpan = getLastSpan(output, AbsoluteSizeSpan.class);

                if (null != sizeSpan) {
                    AbsoluteSizeSpan[] sa = new AbsoluteSizeSpan[]{new AbsoluteSizeSpan(sizeSpan.getSize(), sizeSpan.getDip())};

                    obj = getLastSpan(output, AbsoluteSizeSpan.class);
                    where = output.getSpanStart(obj);
                    int len = output.length();

                    output.removeSpan(obj);

                    // Example: the marker was placed at length 5 and three characters were added,
                    // so len is 8 and the size applies to 5..8; with no text in between, the
                    // marker is just dropped.
                    if (where != len) {
                        for (int i = 0; i < sa.length; i++) {
                            output.setSpan(sa[i], where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                return true;
            } else if ("lineSpacing".equalsIgnoreCase(tag)) {
                return true;
            }
        }
        return false;
    }
}
