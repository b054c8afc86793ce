/*
 * Shows a date picker dialog with three wheels for year, month and day, and writes the chosen date
 * into a TextView. The Builder keeps the selected year, month and day strings, and each wheel
 * listener updates them. The year and month listeners rebuild the day list from
 * Utility.getDayCountOfMonth so it matches the chosen month. show and dismiss act only while the
 * owner Activity is still alive, and they log and swallow any exception from the window.
 */
package com.quavovo.hsing.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DateChooseDialog extends Dialog {

    /**
     * An owner is set only for an Activity context; for any other context getOwnerActivity returns
     * null, and show and dismiss then do nothing.
     */
    public DateChooseDialog(Context context, int theme) {
        super(context, theme);
        if (context instanceof Activity)
            setOwnerActivity((Activity)context);
    }

    @Override
    public void show() {
        Activity owner = getOwnerActivity();
        // Skips showing for a destroyed or finishing Activity, where adding a window would fail.
        if (owner != null && !owner.isDestroyed() && !owner.isFinishing()) {
            try {
                super.show();
            } catch (Exception e) {
                LogUtil.info("BaseDialog", e.getMessage());
            }
        }
    }

    @Override
    public void dismiss() {
        Activity owner = getOwnerActivity();
        if (owner != null && !owner.isDestroyed() && !owner.isFinishing()) {
            try {
                super.dismiss();
            } catch (Exception e) {
                LogUtil.info("BaseDialog", e.getMessage());
            }
        }
    }

    @SuppressLint("NewApi")
    public static class Builder {
        private Context context;
        private String title;
        private Button positiveButton;
        private Button negativeButton;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        private TextView titleView;
        private TextView targetView;
        private List<String> years, months, days;
        private int yearIndex, monthIndex, dayIndex;
        private WheelView yearWheel, monthWheel, dayWheel;
        private String year, month, day;

        /**
         * year, month and day must parse as integers. For example, "1995", "03", "07" give the
         * indices 25, 2 and 6.
         */
        public Builder(Context context, String year, String month, String day) {
            this.context = context;
            years = new ArrayList<>();
            months = new ArrayList<>();
            days = new ArrayList<>();
            this.year = year;
            this.month = month;
            this.day = day;
            // years
            for (int i = 1970; i < 2019; i++) {
                years.add(i + "");
            }
            // month
            for (int i = 0; i < 12; i++) {
                // Pads to two digits: 1 becomes "01", while 12 stays "12".
                if ((i + 1) < 10)
                    months.add("0" + (i + 1));
                else
                    months.add((i + 1) + "");
            }
            // days
            int totalDay = Integer.valueOf(Utility.getDayCountOfMonth(Utility.formatYearMonth(new Date())));
            for (int i = 0; i < totalDay; i++) {
                if ((i + 1) < 10)
                    days.add("0" + (i + 1));
                else
                    days.add((i + 1) + "");
            }

            yearIndex = Integer.valueOf(year) - 1970;
            monthIndex = Integer.valueOf(month) - 1;
            dayIndex = Integer.valueOf(day) - 1;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTargetView(TextView view) {
            this.targetView = view;
            return this;
        }

        /**
         * Only the listener is kept; create sets both button labels from string resources.
         */
        public Builder setPositiveButton(String text, OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        /**
         * Inflates the layout, wires the buttons and sets up each wheel with its items, starting
         * selection and listener. The click handlers call targetView and their listener without
         * null checks, so setTargetView and both button setters must be called first.
         */
        public DateChooseDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View layout = inflater.inflate(
                    R.layout.date_choose_dialog, null);
            final DateChooseDialog dialog = new DateChooseDialog(context, R.style.dialog);
            titleView = (TextView)layout.findViewById(R.id.title);
            yearWheel = (WheelView) layout.findViewById(R.id.wheelview1);
            monthWheel = (WheelView) layout.findViewById(R.id.wheelview2);
            dayWheel = (WheelView) layout.findViewById(R.id.wheelview3);
            positiveButton = (Button)layout.findViewById(R.id.positiveButton);
            positiveButton.setText(HSingApplication.getStringRes(R.string.confirm));
            negativeButton = (Button)layout.findViewById(R.id.negativeButton);
            negativeButton.setText(HSingApplication.getStringRes(R.string.cancel));
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            titleView.setText(title);
            positiveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Writes the current selection, e.g. "1995-03-07", because months and days are
                    // stored zero-padded.
                    targetView.setText(year + "-" + month + "-" + day);
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });

            negativeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });

            yearWheel.setOffset(1);
            yearWheel.setItems(years);
            yearWheel.setSeletion(yearIndex);
            yearWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int index, String s) {
                    // After a year change the day list is rebuilt for that year and the current
                    // month, so February 2016 yields 29 entries.
                    year = s;
                    monthWheel.setItems(months);
                    // update day
                    int totalDay = Integer.valueOf(Utility.getDayCountOfMonth(year + "-" + month));
                    List<String> dayss = new ArrayList<>();
                    for (int i = 0; i < totalDay; i++) {
                        if ((i + 1) < 10)
                            dayss.add("0" + (i + 1));
                        else
                            dayss.add((i + 1) + "");
                    }
                    dayWheel.setItems(dayss);
                }
            });

            monthWheel.setOffset(1);
            monthWheel.setItems(months);
            monthWheel.setSeletion(monthIndex);
            monthWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int index, String s) {
                    month = s;
                    // update day
                    int totalDay = Integer.valueOf(Utility.getDayCountOfMonth(year + "-" + s));
                    List<String> dayss = new ArrayList<>();
                    for (int i = 0; i < totalDay; i++) {
                        if ((i + 1) < 10)
                            dayss.add("0" + (i + 1));
                        else
                            dayss.add((i + 1) + "");
                    }
                    dayWheel.setItems(dayss);
                    // Clamps the stored day when the new month is shorter, e.g. day "31" becomes
                    // "30" after moving to April.
                    if (Integer.valueOf(day) > totalDay) {
                        day = totalDay + "";
                        dayWheel.setSeletion(totalDay);
                    }

                }
            });

            dayWheel.setOffset(1);
            dayWheel.setItems(days);
            dayWheel.setSeletion(dayIndex);
            dayWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int index, String s) {
                    // Keeps the padded string from the wheel, which the positive button reads.
                    day = s;
                }

            });
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
