/*
 * Bottom dialog with three wheel pickers for year, month and day, seeded from a "year-month-day"
 * string stored in the birthday field before the view is created. Picking a year or a month
 * rebuilds the day wheel with that month's day count. Confirm parses the selected parts as
 * integers, joins them with dashes and passes the result to the callback.
 */
package com.quavovo.hsing.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.app.util.helper.LabelTextBinder;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.BillDateWheelView;
import com.quavovo.hsing.views.Utility;

import java.util.ArrayList;
import java.util.Calendar;

public class EditBirthdayDialogFragment extends BaseBottomDialogFrament {
    public TextView titleView;
    public TextView cancelView;
    public TextView submitView;
    public ArrayList<String> years;
    public String year;
    public BillDateWheelView yearWheel;
    public ArrayList<String> months;
    public String month;
    public BillDateWheelView monthWheel;
    public String day;
    /**
     * Must hold at least three dash-separated parts before onViewCreated runs. A null value, or
     * one with fewer parts, makes the split in onViewCreated throw.
     */
    public String birthday;
    public BillDateWheelView dayWheel;
    public EditBirthdayCallBack callback;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_basic_info_birthday, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.tv_title);
        // The view returned here is the one with id iv_close, and it is used as the cancel button.
        cancelView = (TextView) LabelTextBinder.setTextAndFindView(R.string.edit_birthday, titleView, view, R.id.iv_close);
        cancelView.setText(HSingApplication.getStringRes(R.string.cancel));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        submitView = view.findViewById(R.id.iv_birthday_submit);
        submitView.setText(HSingApplication.getStringRes(R.string.confirm));
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Does nothing unless a callback is set. Parsing drops leading zeros, so "1990",
                // "03" and "07" become "1990-3-7". If any part is empty, the previous birthday
                // value is passed unchanged. The dialog is not dismissed here.
                if (null != callback) {
                    if (!TextUtils.isEmpty(year) && !TextUtils.isEmpty(month)
                            && !TextUtils.isEmpty(day)) {
                        birthday = Integer.parseInt(year) + "-" + Integer.parseInt(month) + "-" + Integer.parseInt(day);
                    }
                    callback.onBirthdayChanged(birthday);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        yearWheel = (BillDateWheelView) view.findViewById(R.id.wheelview1);
        yearWheel.setColors(Color.parseColor("#7A68F8"), Color.parseColor("#2E7a68f8"));
        monthWheel = (BillDateWheelView) view.findViewById(R.id.wheelview2);
        monthWheel.setColors(Color.parseColor("#7A68F8"), Color.parseColor("#2E7a68f8"));
        dayWheel = (BillDateWheelView) view.findViewById(R.id.wheelview3);
        dayWheel.setColors(Color.parseColor("#7A68F8"), Color.parseColor("#2E7a68f8"));

        // This local copy shadows the field for the parsing below.
        String birthday = this.birthday;
        years = new ArrayList<String>();
        months = new ArrayList<String>();
        ArrayList<String> daysList = new ArrayList<String>();
        year = birthday.split("-")[0];
        month = birthday.split("-")[1];
        day = birthday.split("-")[2];

        // If the current year is Y, the list holds Y-100 through Y-1, which is 100 entries with
        // the current year excluded.
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        int startYear = thisYear - 100;
        for (int j = startYear; j < thisYear; j++) {
            years.add("" + j);
        }
        // Builds twelve month labels, passing a "0" prefix argument for months 1 to 9 and an empty
        // second argument for months 10 to 12.
        for (int j = 0; j < 12; j++) {
            if ((j + 1) < 10)
                LabelTextBinder.addValue("0", (j + 1), months);
            else
                LabelTextBinder.addValue((j + 1), "", months);
        }
        // The day count comes from the initially seeded year and month, and one label is built per
        // day in the same way as the months.
        int counts = Integer.valueOf(Utility.getDayCountOfMonth(year + "-" + month));
        for (int j = 0; j < counts; j++) {
            if ((j + 1) < 10)
                LabelTextBinder.addValue("0", (j + 1), daysList);
            else
                LabelTextBinder.addValue((j + 1), "", daysList);
        }
        yearWheel.setOffset(1);
        yearWheel.setItems(years);
        int defaultYear = Integer.valueOf(year);
        // The wheel index is the offset from the first listed year. With first year Y-100 and a
        // birth year of Y-30, the index is 70.
        yearWheel.setSeletion(defaultYear - startYear);
        yearWheel.setOnWheelViewListener(new BillDateWheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int index, String item) {
                ReportUtil.recordClick(19);
                // Resets the month items and rebuilds the day list for the new year with the
                // current month. The stored day and month values are left unchanged.
                year = item;
                monthWheel.setItems(months);
                ArrayList<String> daysList = new ArrayList<String>();
                int counts = Integer.valueOf(Utility.getDayCountOfMonth(year + "-" + month));
                for (int j = 0; j < counts; j++) {
                    if (j + 1 < 10)
                        LabelTextBinder.addValue("0", (j + 1), daysList);
                    else
                        LabelTextBinder.addValue(j + 1, "", daysList);
                }
                dayWheel.setItems(daysList);
            }
        });
        monthWheel.setOffset(1);
        monthWheel.setItems(months);
        int defaultmonth = Integer.valueOf(month);
        // Month labels are one-based and indexes are zero-based, so "03" selects index 2.
        monthWheel.setSeletion(defaultmonth - 1);
        monthWheel.setOnWheelViewListener(new BillDateWheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int index, String item) {
                ReportUtil.recordClick(19);
                month = item;
                ArrayList<String> list = new ArrayList<String>();
                // Uses the newly picked month with the current year, so a leap-year February gets
                // its extra day only if the year was picked first.
                int counts = Integer.valueOf(Utility.getDayCountOfMonth(year + "-" + item));
                for (int j = 0; j < counts; j++) {
                    if (j + 1 < 10)
                        LabelTextBinder.addValue("0", (j + 1), list);
                    else
                        LabelTextBinder.addValue(j + 1, "", list);
                }
                dayWheel.setItems(list);
            }
        });

        dayWheel.setOffset(1);
        dayWheel.setItems(daysList);
        int defaultday = Integer.valueOf(day);
        dayWheel.setSeletion(defaultday - 1);
        dayWheel.setOnWheelViewListener(new BillDateWheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int index, String item) {
                // Only records the pick, because the day does not affect the other wheels.
                day = item;
            }
        });
    }

    @Override
    public boolean isDraggable() {
        return false;
    }

    /**
     * Receives either the newly joined "y-m-d" string or the unchanged birthday when a part was
     * empty.
     */
    public interface EditBirthdayCallBack {
        void onBirthdayChanged(String birthday);
    }

}
