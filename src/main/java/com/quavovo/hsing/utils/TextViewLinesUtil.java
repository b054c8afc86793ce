/*
 * Predicts how many lines a TextView's text takes at a given width. It builds a StaticLayout with
 * the view's paint, spacing and padding and, where the API allows, its break, hyphenation,
 * justification and ellipsize settings, then caps the count at the view's maxLines.
 */
package com.quavovo.hsing.utils;

import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.widget.TextView;

public class TextViewLinesUtil {
    public static int calculateLineCount(TextView tv, int viewWidth) {

        // Example: width 300 with compound paddings of 16 and 16 leaves 268 for text.
        int availableWidth = viewWidth - tv.getCompoundPaddingLeft() -
                tv.getCompoundPaddingRight();
        StaticLayout staticLayout;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder builder =
                    StaticLayout.Builder.obtain(tv.getText(), 0, tv.getText().length(),
                            tv.getPaint(), availableWidth)
                            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                            .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)
                            .setLineSpacing(tv.getLineSpacingExtra(),
                                    tv.getLineSpacingMultiplier())
                            .setIncludePad(tv.getIncludeFontPadding())
                            .setBreakStrategy(tv.getBreakStrategy())
                            .setHyphenationFrequency(tv.getHyphenationFrequency())
                            .setMaxLines(tv.getMaxLines() == -1 ? Integer.MAX_VALUE : tv.getMaxLines());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setJustificationMode(tv.getJustificationMode());
            }
            // Ellipsizing is applied only for views without a key listener.
            if (tv.getEllipsize() != null && tv.getKeyListener() == null) {
                builder.setEllipsize(tv.getEllipsize())
                        .setEllipsizedWidth(availableWidth);
            }
            staticLayout = builder.build();
        }
        else {
            // Older versions use the constructor, which takes no maxLines, so the cap below is
            // what limits the count there.
            staticLayout = new StaticLayout(
                    tv.getText(), 0, tv.getText().length(), tv.getPaint(), availableWidth,
                    Layout.Alignment.ALIGN_NORMAL, tv.getLineSpacingMultiplier(),
                    tv.getLineSpacingExtra(), tv.getIncludeFontPadding(), tv.getEllipsize(), availableWidth);
        }

        int calculatedLineCount = staticLayout.getLineCount();
        int maxLineCount = tv.getMaxLines();
        // Returns the smaller value: 5 computed lines with maxLines 3 give 3, and with maxLines 10
        // give 5; equal values take the else branch with the same result.
        if (maxLineCount > calculatedLineCount) {
            return calculatedLineCount;
        } else {
            return maxLineCount;
        }
    }
}
