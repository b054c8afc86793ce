package com.km.kroom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The texts a view shows: those of every visible TextView in its tree, a line each.
 */
public final class ViewTexts {
    private ViewTexts() {
    }

    /** The texts once the view is laid out on a phone-sized screen (lists make their rows on layout). */
    public static String of(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return in(view);
    }

    /** The texts as the view is laid out now. */
    public static String in(View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
