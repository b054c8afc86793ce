package com.quavovo.hsing.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.quavovo.hsing.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The day wheel of the birthday screens: its items carry one blank row at each end, which the
 * screen subtracts to compare the day count with the month's length.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    @Test
    public void itemsHaveTheOffsetBlankRowsAtBothEnds() throws Exception {
        Launcher.bindDeclaredServices(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillDateWheelView dayWheel = new BillDateWheelView(activity);
        dayWheel.setOffset(1);
        List<String> days = new ArrayList<>();
        int maxDay = Integer.valueOf(Utility.getDayCountOfMonth("2001-02"));
        for (int i = 1; i <= maxDay; i++) {
            days.add(i < 10 ? "0" + i : "" + i);
        }
        dayWheel.setItems(days);

        assertEquals(maxDay, dayWheel.getItems().size() - 2);
        assertEquals("", dayWheel.getItems().get(0));
        assertEquals("01", dayWheel.getItems().get(1));
        assertEquals("28", dayWheel.getItems().get(maxDay));
        assertEquals("", dayWheel.getItems().get(maxDay + 1));
    }
}
