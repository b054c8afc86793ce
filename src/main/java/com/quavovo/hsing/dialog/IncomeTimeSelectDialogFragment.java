/*
 * A year-and-month picker dialog with two wheels. onCreateDialog widens the window to 90% of the
 * screen. onViewCreated fills the year wheel with the ten years up to the current one and the
 * month wheel with twelve labels. It selects the current year and month and attaches
 * IncomeTimeSelectDialogFragment$1 and $2. Those listeners write the choice back into the year and
 * month fields and forward it as ints to the public listener field, which callers set. If that
 * field is null, nothing is reported. Any click on this fragment dismisses it.
 */
package com.quavovo.hsing.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.app.util.helper.LabelTextBinder;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.BillDateWheelView;

import java.util.ArrayList;
import java.util.Calendar;

public class IncomeTimeSelectDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    public TextView titleView;
    public ImageView closeButton;
    public BillDateWheelView yearWheel;
    public BillDateWheelView monthWheel;

    /**
     * The current selection as strings. They are seeded with today's year and month here and
     * overwritten by the wheel listeners before each onDateChanged call.
     */
    public String year;
    public String month;
    /**
     * The twelve month labels. The year listener reuses this list to reset the month wheel, so it
     * must exist before any wheel event.
     */
    public ArrayList<String> items;
    public OnDateChangedListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_income_time_select, container, false);
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int width = ViewUtil.getScreenWidth();

        // Example: a screen width of 1080 gives a dialog width of 972.
        params.width = (int) (width * 0.9);

        window.setAttributes(params);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.tv_time_select);
        closeButton = (ImageView) LabelTextBinder.setTextAndFindView(R.string.time_select, titleView, view, R.id.iv_close);
        closeButton.setOnClickListener(this);
        yearWheel = view.findViewById(R.id.wheelview1);
        monthWheel = view.findViewById(R.id.wheelview2);

        // The wheels start at the current year and month; the year list holds the last ten years.
        Calendar calendar = Calendar.getInstance();
        int thisYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
        int thisMonth = calendar.get(Calendar.MONTH) + 1;
        ArrayList<String> years = new ArrayList<>();
        // Ten entries in ascending order, ending with the current year.
        for (int i = thisYear - 9; i <= thisYear; i++) {
            years.add(i + "");
        }
        items = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            if (i < 10) {
                LabelTextBinder.addValue("0", i, items);
            } else {
                LabelTextBinder.addValue(i, "", items);
            }
        }
        year = thisYear + "";
        // items[0] holds the first month's label, so thisMonth - 1 picks the current month's
        // label.
        month = items.get(thisMonth - 1);

        yearWheel.setOffset(1);
        yearWheel.setItems(years);
        // The last index is the current year, because the list ends there.
        yearWheel.setSeletion(years.size() - 1);
        // The fragment field is set right after construction because onSelected dereferences it.
        IncomeTimeSelectDialogFragment$1 yearListener = new IncomeTimeSelectDialogFragment$1();
        yearListener.fragment = this;
        yearWheel.setOnWheelViewListener(yearListener);
        monthWheel.setOffset(1);
        monthWheel.setItems(items);
        // Uses the same zero-based index as the month label chosen above.
        monthWheel.setSeletion(thisMonth - 1);
        IncomeTimeSelectDialogFragment$2 monthListener = new IncomeTimeSelectDialogFragment$2();
        monthListener.fragment = this;
        monthWheel.setOnWheelViewListener(monthListener);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:

                break;
        }

        // Runs for every click, whichever view was tapped.
        dismiss();

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Implemented by callers and stored in the listener field. It receives the year and the month
     * parsed from the selected labels.
     */
    public interface OnDateChangedListener {
        void onDateChanged(int year, int month);
    }
}
