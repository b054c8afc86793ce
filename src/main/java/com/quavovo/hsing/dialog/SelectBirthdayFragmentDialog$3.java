/*
 * Day wheel listener: records the click with the same id 19 as the other wheels and keeps the
 * chosen day string for the confirm button.
 */
package com.quavovo.hsing.dialog;

import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.WheelView;

public class SelectBirthdayFragmentDialog$3 extends WheelView.OnWheelViewListener {
    public final SelectBirthdayFragmentDialog dialog;

    public SelectBirthdayFragmentDialog$3(SelectBirthdayFragmentDialog fragmentDialog) {
        dialog = fragmentDialog;
    }

    @Override
    public void onSelected(int index, String item) {
        ReportUtil.recordClick(19);
        dialog.day = item;
    }

}
