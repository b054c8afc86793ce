/*
 * A date picker dialog with year, month and day wheels. onViewCreated parses birthday, fills the
 * three wheels and attaches $1, $2 and $3. These keep the year, month and day strings current, and
 * the first two rebuild the day list when the year or month changes. Confirm dismisses the dialog
 * and passes the strings joined as year-month-day to the listener; close only dismisses.
 */
package com.quavovo.hsing.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.views.Utility;
import com.quavovo.hsing.views.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SelectBirthdayFragmentDialog extends BaseDialogFragment implements View.OnClickListener {

    public WheelView yearWheel;
    public WheelView monthWheel;
    public WheelView dayWheel;
    public TextView confirmButton;
    public ImageView closeButton;
    /**
     * Must have three dash-separated numeric parts; it seeds both the wheel positions and the
     * year, month and day strings.
     */
    public String birthday;
    public ArrayList<String> years;
    public ArrayList<String> months;
    public ArrayList<String> days;
    public String year;
    public String month;
    public String day;
    public DataSelectListenter listener;
    public int yearIndex;
    public int monthIndex;
    public int dayIndex;

    public interface DataSelectListenter {
        public void onDateSelected(String date);
    }

    {
        // Default start date, which setData reads during onViewCreated.
        birthday = "2000-1-1";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(this.getContext(), R.layout.dialog_select_birthday_fragment, null);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        yearWheel = (WheelView) view.findViewById(R.id.wheelview1);
        monthWheel = (WheelView) view.findViewById(R.id.wheelview2);
        dayWheel = (WheelView) view.findViewById(R.id.wheelview3);
        confirmButton = (TextView) view.findViewById(R.id.tv_next_step);
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        confirmButton.setText(HSingApplication.getStringRes(R.string.confirm));
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        setData(birthday);


    }


    private void setData(String birthday) {
        years = new ArrayList<>();
        months = new ArrayList<>();
        days = new ArrayList<>();
        // Until a wheel moves, the strings keep the input's form, so the default comes back as
        // 2000-1-1; a wheel choice gives two digits, such as 01.
        year = birthday.split("-")[0];
        month = birthday.split("-")[1];
        day = birthday.split("-")[2];

        //添加第一个滚轮的数据
        for(int i = 1970;i<2020;i++) {
            // Years 1970 to 2019 make 50 entries, so a year's index is the year minus 1970.
            years.add(i + "");
        }

        //添加第二个滚轮的数据
        for (int i = 0; i < 12; ) {
            // i is raised before use, giving 1 to 12, with a leading 0 under 10.
            i++;
            if (i < 10) {
                months.add("0" + i);
            } else {
                months.add(i + "");
            }
        }

        // days of the current month
        for (int i = 0; i < Integer.valueOf(Utility.getDayCountOfMonth(new SimpleDateFormat("yyyy-MM").format(new Date()))); ) {
            // The first day list follows the current calendar month, not the birthday's month, and
            // runs from 1 up to that month's day count.
            i++;
            if (i < 10) {
                days.add("0" + i);
            } else {
                days.add(i + "");
            }
        }
        // For example, 2000-1-1 gives year, month and day indexes of 30, 0 and 0.
        yearIndex = Integer.valueOf(year) - 1970;
        monthIndex = Integer.valueOf(month) - 1;
        dayIndex = Integer.valueOf(day) - 1;

        //滚轮监听
        yearWheel.setOffset(1);
        yearWheel.setItems(years);
        yearWheel.setSeletion(yearIndex);
        yearWheel.setOnWheelViewListener(new SelectBirthdayFragmentDialog$1(this));
        monthWheel.setOffset(1);
        monthWheel.setItems(months);
        monthWheel.setSeletion(monthIndex);
        monthWheel.setOnWheelViewListener(new SelectBirthdayFragmentDialog$2(this));
        dayWheel.setOffset(1);
        dayWheel.setItems(days);
        dayWheel.setSeletion(dayIndex);
        dayWheel.setOnWheelViewListener(new SelectBirthdayFragmentDialog$3(this));

    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Both buttons dismiss; only the confirm button reports the date, and only when a listener
        // is set.
        dismiss();
        if (v.getId() == R.id.tv_next_step) {
            if(listener != null) {
                listener.onDateSelected(year + "-" + month + "-" + day);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
