/*
 * Lets the user pick a birth date on three linked wheels for year, month and day, and keeps the
 * pick as a "year-month-day" string in birthday. onActivityCreated splits the seed birthday into
 * year, month and day, fills the wheels, and installs one listener per wheel. Each listener
 * rewrites its field and rebuilds birthday from all three. Year and month changes can shrink the
 * day list and disable submit when the chosen day no longer fits. Only a day pick copies birthday
 * into the submit button's tag and re-enables the button.
 */
package com.quavovo.hsing.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.app.util.helper.LabelTextBinder;

import com.km.live.R;
import com.quavovo.hsing.fragment.BasicFragment;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.BillDateWheelView;
import com.quavovo.hsing.views.Utility;

import java.util.ArrayList;
import java.util.Calendar;

public class BasicInfoBirthdayFragment extends BasicFragment {

    /**
     * Seed and latest pick. Setup needs three dash-separated parts, because it reads split indexes
     * 0 to 2 and parses the first with Integer.valueOf.
     */
    public String birthday = "2002-1-1";
    public ArrayList<String> years;
    public ArrayList<String> months;
    public BillDateWheelView yearWheel;
    public BillDateWheelView monthWheel;
    public BillDateWheelView dayWheel;
    /**
     * These start from birthday and are then replaced by the item strings the wheels report, such
     * as "03" for the third month.
     */
    public String year;
    public String month;
    public String day;
    /**
     * This listener is attached to the submit button only during onActivityCreated, so it has to
     * be assigned before that runs.
     */
    public View.OnClickListener submitListener;
    public ImageView submitButton;
    public TextView titleView;
    public TextView tipView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view is non-null here because onActivityCreated runs after onCreateView has returned
        // the inflated layout.
        View rootView = getView();
        // header: each call sets the label text and looks up the next view
        LinearLayout header = (LinearLayout) rootView.findViewById(R.id.ll_your_gender);
        titleView = (TextView) rootView.findViewById(R.id.tv_your_gender);
        // Each setTextAndFindView call labels the view passed in and returns the next view, so the
        // calls must stay in this order.
        tipView = (TextView) LabelTextBinder.setTextAndFindView(R.string.your_birthday, titleView, rootView, R.id.tv_gender_tip);
        RelativeLayout bottom = (RelativeLayout) LabelTextBinder.setTextAndFindView(R.string.your_birthday_tip, tipView, rootView, R.id.rl_bottom);

        submitButton = (ImageView) rootView.findViewById(R.id.iv_birthday_submit);
        submitButton.setOnClickListener(submitListener);
        // The tag starts as the seed birthday string and changes only when the day wheel fires.
        submitButton.setTag(birthday);

        yearWheel = (BillDateWheelView) rootView.findViewById(R.id.wheelview1);
        yearWheel.setColors(Color.parseColor("#7A68F8"), Color.parseColor("#2E7a68f8"));
        monthWheel = (BillDateWheelView) rootView.findViewById(R.id.wheelview2);
        monthWheel.setColors(Color.parseColor("#7A68F8"), Color.parseColor("#2E7a68f8"));
        dayWheel = (BillDateWheelView) rootView.findViewById(R.id.wheelview3);
        dayWheel.setColors(Color.parseColor("#7A68F8"), Color.parseColor("#2E7a68f8"));

        String date = birthday;
        years = new ArrayList<String>();
        months = new ArrayList<String>();
        year = date.split("-")[0];
        month = date.split("-")[1];
        day = date.split("-")[2];
        // Years run from 100 before the current year up to, but not including, it. With current
        // year Y the list is Y-100 to Y-1, which is 100 entries, and index i holds minYear + i.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int minYear = currentYear - 100;
        for (int i = minYear; i < currentYear; i++) {
            years.add("" + i);
        }
        for (int i = 0; i < 12; i++) {
            // These are two-digit labels: i = 0 gives "01", i = 8 gives "09" and i = 9 gives "10".
            String text = (i + 1) < 10 ? "0" + (i + 1) : (i + 1) + "";
            months.add(text);
        }
        ArrayList<String> days = new ArrayList<String>();
        // The day count comes from Utility.getDayCountOfMonth for this year and month. For the default year and
        // month it is the value for "2002-1".
        for (int i = 0; i < Integer.valueOf(Utility.getDayCountOfMonth(year + "-" + month)); i++) {
            String text = (i + 1) < 10 ? "0" + (i + 1) : (i + 1) + "";
            days.add(text);
        }

        yearWheel.setOffset(1);
        yearWheel.setItems(years);
        // Since index i holds minYear + i, subtracting minYear turns the seed year into its list
        // position, so "2002" lands at 2002 - minYear.
        yearWheel.setSeletion(Integer.valueOf(year) - minYear);
        yearWheel.setOnWheelViewListener(new BillDateWheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Year and month changes both report code 19; the day listener reports nothing.
                ReportUtil.recordClick(19);

                year = item;
                birthday = Utils.parseIntSafe(year) + "-" + Utils.parseIntSafe(month) + "-" + Utils.parseIntSafe(day);
                int maxDay = Integer.valueOf(Utility.getDayCountOfMonth(year + "-" + month));
                // The day list is rebuilt only when the new month length differs from the day
                // count (items less two) and the chosen day no longer fits. With day "31" and a
                // month for which getDayCountOfMonth gives 30, the wheel gets 01 to 30, and submit
                // stays disabled until the day wheel fires again.
                if (maxDay != dayWheel.getItems().size() - 2 && Utils.parseIntSafe(day) > maxDay) {
                    ArrayList<String> list = new ArrayList<String>();
                    for (int i = 0; i < maxDay; i++) {
                        String text = (i + 1) < 10 ? "0" + (i + 1) : (i + 1) + "";
                        list.add(text);
                    }
                    dayWheel.setItems(list);
                    submitButton.setEnabled(false);
                }
            }
        });
        monthWheel.setOffset(1);
        monthWheel.setItems(months);
        monthWheel.setSeletion(0);
        monthWheel.setOnWheelViewListener(new BillDateWheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                ReportUtil.recordClick(19);

                // These are the same steps as the year listener, driven by the month instead.
                month = item;
                birthday = Utils.parseIntSafe(year) + "-" + Utils.parseIntSafe(month) + "-" + Utils.parseIntSafe(day);
                int maxDay = Integer.valueOf(Utility.getDayCountOfMonth(year + "-" + month));
                if (maxDay != dayWheel.getItems().size() - 2 && Utils.parseIntSafe(day) > maxDay) {
                    ArrayList<String> list = new ArrayList<String>();
                    for (int i = 0; i < maxDay; i++) {
                        String text = (i + 1) < 10 ? "0" + (i + 1) : (i + 1) + "";
                        list.add(text);
                    }
                    dayWheel.setItems(list);
                    submitButton.setEnabled(false);
                }
            }
        });
        dayWheel.setOffset(1);
        dayWheel.setItems(days);
        // Index 0 is "01", which matches the default seed month and day of 1.
        dayWheel.setSeletion(0);
        dayWheel.setOnWheelViewListener(new BillDateWheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                day = item;
                birthday = Utils.parseIntSafe(year) + "-" + Utils.parseIntSafe(month) + "-" + Utils.parseIntSafe(day);
                // Only this listener copies birthday into the tag and enables the button, so a day
                // pick is what readies submit.
                submitButton.setTag(birthday);
                submitButton.setEnabled(true);
            }
        });

        // Code 822 is reported once per view setup.
        ReportUtil.recordClick(822);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false, and the fragment framework adds the
        // returned view to container.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_basic_info_birthday, container, false);
        return rootView;
    }
}
