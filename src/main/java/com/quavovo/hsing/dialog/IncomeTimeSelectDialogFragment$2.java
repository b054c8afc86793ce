/*
 * The month wheel's selection listener in IncomeTimeSelectDialogFragment. It records click 19 and
 * stores the chosen month string. It builds a day list sized by the day count of the stored year
 * with that month. It then reports the year and month as ints to the fragment's
 * OnDateChangedListener, if present.
 */
package com.quavovo.hsing.dialog;

import common.app.util.helper.LabelTextBinder;

import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.BillDateWheelView;
import com.quavovo.hsing.views.Utility;

import java.util.ArrayList;

public class IncomeTimeSelectDialogFragment$2 extends BillDateWheelView.OnWheelViewListener {
    /**
     * Set by the fragment before the listener is attached. It must not be null when onSelected
     * runs.
     */
    public IncomeTimeSelectDialogFragment fragment;

    @Override
    public void onSelected(int selectedIndex, String item) {
        ReportUtil.recordClick(19);
        this.fragment.month = item;
        // maxMonth is the day count Utility returns for the "year-month" string built from the
        // stored year and the newly selected item.
        int maxMonth = Integer.valueOf(Utility.getDayCountOfMonth(this.fragment.year + "-" + item)).intValue();
        ArrayList<String> monthItemList = new ArrayList();

        for(int i = 0; i < maxMonth; ++i) {
            if(i + 1 < 10) {
                LabelTextBinder.addValue("0", i + 1, monthItemList);
            } else {
                LabelTextBinder.addValue(i + 1, "", monthItemList);
            }
        }

        if (this.fragment.listener != null) {
            this.fragment.listener.onDateChanged(Integer.parseInt(this.fragment.year), Integer.parseInt(this.fragment.month));
        }
    }
}
