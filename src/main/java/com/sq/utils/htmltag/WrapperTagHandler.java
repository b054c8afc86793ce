/*
 * Hook for claiming a parsed element start or end; returning true suppresses the default handling
 * of that event.
 */
package com.sq.utils.htmltag;

import android.text.Editable;

import androidx.annotation.Nullable;

import org.xml.sax.Attributes;

/**
 * 自定义标签接口
 */
public interface WrapperTagHandler {
    boolean applyTag(boolean opening, String tag, Editable output, @Nullable Attributes attributes);
}
