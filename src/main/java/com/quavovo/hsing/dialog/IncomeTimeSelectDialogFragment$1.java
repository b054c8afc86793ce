/*
 * The year wheel's selection listener in IncomeTimeSelectDialogFragment. It records click 19,
 * stores the chosen year and resets the month wheel to the fragment's shared month labels. It then
 * reports the year and month to the fragment's OnDateChangedListener, if one is set. The loop
 * builds a day list sized by the day count of the chosen year and month.
 */
package com.quavovo.hsing.dialog;

import common.app.util.helper.LabelTextBinder;

import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.BillDateWheelView;
import com.quavovo.hsing.views.Utility;

import java.util.ArrayList;

public class IncomeTimeSelectDialogFragment$1 extends BillDateWheelView.OnWheelViewListener {
    /**
     * Assigned by the fragment right after construction. onSelected dereferences it, so it must be
     * set before the wheel can fire.
     */
    public IncomeTimeSelectDialogFragment fragment;

    @Override
    public void onSelected(int selectedIndex, String item) {
        ReportUtil.recordClick(19);
        this.fragment.year = item;
        // Reloads the month wheel with the full twelve-entry list built in
        // IncomeTimeSelectDialogFragment.onViewCreated.
        this.fragment.monthWheel.setItems(this.fragment.items);
        ArrayList<String> monthItemList = new ArrayList();
        for(int i = 0; i < Integer.valueOf(Utility.getDayCountOfMonth(this.fragment.year + "-" + this.fragment.month)).intValue(); ++i) {
            if(i + 1 < 10) {
                LabelTextBinder.addValue("0", i + 1, monthItemList);
            } else {
                LabelTextBinder.addValue(i + 1, "", monthItemList);
            }
        }

        if (this.fragment.listener != null) {
            // Both stored strings are parsed to ints. A month label such as "03" becomes 3.
            this.fragment.listener.onDateChanged(Integer.parseInt(this.fragment.year), Integer.parseInt(this.fragment.month));
        }
    }
}
