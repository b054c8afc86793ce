/*
 * Checks that FlowViewGroup wraps a chip that no longer fits onto a new row. Three chips are
 * inflated from hot_search_list_item, as the search screens add them. The group's width is then
 * derived from the first chip's measured width and end margin, so that two chips fit on a row and
 * a third does not. After the looper is idled to lay the group out, the chip positions are
 * compared.
 */
package com.quavovo.hsing.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Search-history chips as the search screens add them: a chip that no longer fits the row starts
 * the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowViewGroupTest {

    @Test
    public void chipsWrapToTheNextRow() throws Exception {
        Launcher.bindDeclaredServices(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlowViewGroup group = new FlowViewGroup(activity);
        for (String word : new String[]{"song 1", "song 2", "song 3"}) {
            TextView chip = (TextView) LayoutInflater.from(activity).inflate(R.layout.hot_search_list_item, group, false);
            chip.setText(word);
            group.addView(chip);
        }
        View first = group.getChildAt(0);
        // With UNSPECIFIED the chip measures at its natural size, the size the group's width is
        // built from.
        first.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int chipWidth = first.getMeasuredWidth();
        int margin = ((android.view.ViewGroup.MarginLayoutParams) first.getLayoutParams()).getMarginEnd();
        // room for two chips with their end margins, but not for a third
        int width = (chipWidth + margin) * 2 + chipWidth / 2;
        // E.g. a chip 100 wide with a margin of 10 gives (110) * 2 + 50 = 270; two chips take 220,
        // and a third would need 320, so it must wrap.
        activity.setContentView(group, new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Measuring and layout run here, so the positions below are set.
        shadowOf(Looper.getMainLooper()).idle();

        View second = group.getChildAt(1);
        View third = group.getChildAt(2);
        // Same top and further right: the second chip shares the first row; the third starts a new
        // row at the left edge, and the group's height takes it in.
        assertEquals(first.getTop(), second.getTop());
        assertTrue(second.getLeft() > first.getRight());
        assertTrue(third.getTop() > first.getBottom());
        assertEquals(first.getLeft(), third.getLeft());
        assertTrue(group.getMeasuredHeight() >= third.getBottom());
    }
}
