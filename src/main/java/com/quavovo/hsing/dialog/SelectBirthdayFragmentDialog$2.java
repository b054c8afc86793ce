/*
 * Month wheel listener: stores the month, rebuilds the day list for the stored year and pulls the
 * chosen day back when the new month has fewer days.
 */
package com.quavovo.hsing.dialog;

import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.Utility;
import com.quavovo.hsing.views.WheelView;

import java.util.ArrayList;

public class SelectBirthdayFragmentDialog$2 extends WheelView.OnWheelViewListener {
    public final SelectBirthdayFragmentDialog dialog;

    public SelectBirthdayFragmentDialog$2(SelectBirthdayFragmentDialog fragmentDialog) {
        dialog = fragmentDialog;
    }

    @Override
    public void onSelected(int index, String item) {
        ReportUtil.recordClick(19);
        dialog.month = item;
        int monthNum = Integer.valueOf(Utility.getDayCountOfMonth(dialog.year + "-" + item));
        ArrayList<String> dayList = new ArrayList<>();
        for (int i = 0; i < monthNum; ) {
            i++;
            if (i < 10) {
                dayList.add("0" + i);
            } else {
                dayList.add(i + "");
            }
        }
        dialog.dayWheel.setItems(dayList);
        // For example, day 31 with a count of 30 sets day to 30 and moves the day wheel.
        if(Integer.valueOf(dialog.day) > monthNum) {
            dialog.day = monthNum + "";
            dialog.dayWheel.setSeletion(monthNum);
        }
    }



}
