/*
 * Year wheel listener: stores the chosen year, reloads the month wheel items and rebuilds the day
 * list for the new year and the stored month.
 */
package com.quavovo.hsing.dialog;

import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.Utility;
import com.quavovo.hsing.views.WheelView;

import java.util.ArrayList;

public class SelectBirthdayFragmentDialog$1 extends WheelView.OnWheelViewListener {
    public final SelectBirthdayFragmentDialog dialog;

    public SelectBirthdayFragmentDialog$1(SelectBirthdayFragmentDialog fragmentDialog) {
        dialog = fragmentDialog;
    }

    @Override
    public void onSelected(int index, String item) {
        ReportUtil.recordClick(19);
        dialog.year = item;
        dialog.monthWheel.setItems(dialog.months);
        ArrayList<String> dayList = new ArrayList<>();
        // Utility.getDayCountOfMonth gives the day count for a "year-month" string.
        int monthNum = Integer.valueOf(Utility.getDayCountOfMonth(dialog.year + "-" + dialog.month));
        // i is raised before use, so days run from 1 to the count with a leading 0 under 10; a
        // count of 29 gives 01 to 09, then 10 to 29.
        for (int i = 0; i < monthNum; ) {
            i++;
            if (i < 10) {
                dayList.add("0" + i);
            } else {
                dayList.add(i + "");
            }
        }
        dialog.dayWheel.setItems(dayList);
    }

}
