/*
 * Name and birth-date step of the profile setup shown inside SetBriefInfoActivity. onCreateView
 * sets up the year, month and day wheels at the default 2000-1-1. onActivityCreated then fills in
 * the name from "key_name" and rebuilds the wheels from "key_birthday" when those arguments are
 * present. The wheel listeners keep the year, month and day strings current. Next step sends the
 * trimmed name and "year-month-day" back to the activity with the flag false.
 */
package com.quavovo.hsing.fragment;

import android.app.Fragment;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.SetBriefInfoActivity;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.Utility;
import com.quavovo.hsing.views.WheelView;

import java.util.ArrayList;
import java.util.Date;

public class SelectNameAndBirthdayFragment extends Fragment implements View.OnClickListener {
    private EditText nameEdit;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    private TextView nextStepView;

    /**
     * Hold only the values read from the arguments; the edit text and the wheel fields carry the
     * current input.
     */
    private String name;
    private String birthday;

    private ArrayList<String> years;
    private ArrayList<String> months;
    private ArrayList<String> days;

    /**
     * Current selections as strings. Parsed from the birthday they are unpadded ("1"), but picked
     * from a wheel they are zero-padded ("01"), so the result can be "2000-1-1" or "2000-01-05".
     */
    private String year;
    private String month;
    private String day;

    /**
     * Zero-based list positions; for example, 2000 gives yearIndex 30 because the year list starts
     * at 1970.
     */
    private int yearIndex;
    private int monthIndex;
    private int dayIndex;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_select_name_and_birthday, container, false);

        initViews(rootView);

        return rootView;
    }

    private void initViews(View rootView){
        nameEdit = (EditText) rootView.findViewById(R.id.edt_user_name);
        nameEdit.setHint(HSingApplication.getStringRes(R.string.select_name_hint));

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables next step only for a name with non-whitespace text, so "  " leaves the
                // button disabled.
                if(s.toString().trim().length() > 0){
                    nextStepView.setEnabled(true);
                } else {
                    nextStepView.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                    ReportUtil.recordClick(18);
            }
        });

        yearWheel = (WheelView) rootView.findViewById(R.id.wheelview1);
        monthWheel = (WheelView) rootView.findViewById(R.id.wheelview2);
        dayWheel = (WheelView) rootView.findViewById(R.id.wheelview3);

        // Default date used until onActivityCreated applies a birthday from the arguments.
        initWheels("2000-1-1");

        nextStepView = (TextView) rootView.findViewById(R.id.tv_next_step);
        nextStepView.setText(HSingApplication.getStringRes(R.string.next_step));
        nextStepView.setOnClickListener(this);

        TextView selectNameTips = (TextView) rootView.findViewById(R.id.tv_select_name_tips);
        selectNameTips.setText(HSingApplication.getStringRes(R.string.select_name_tips));

        TextView selectBirthdayTips = (TextView) rootView.findViewById(R.id.tv_select_birthady_tips);
        selectBirthdayTips.setText(HSingApplication.getStringRes(R.string.select_birthady_tips));

    }

    /**
     * Expects "y-m-d" with three dash-separated numeric parts. Fewer parts throw
     * ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException when the
     * indexes are computed.
     */
    private void initWheels(String birthday){
        years = new ArrayList<String>();
        months = new ArrayList<String>();
        days = new ArrayList<String>();

        year = birthday.split("-")[0];
        month = birthday.split("-")[1];
        day = birthday.split("-")[2];

        // Years 1970 through 2018, which is 49 entries; a birthday year before 1970 gives a
        // negative yearIndex.
        for (int i = 1970; i < 2019; i++) {
            years.add(i + "");
        }
        for (int i = 0; i < 12; i++) {
            if ((i + 1) < 10) {
                months.add("0" + (i + 1));
            } else {
                months.add((i + 1) + "");
            }
        }

        // The initial number of days comes from the month that Utility.formatYearMonth gives for
        // the current date, not from the birthday's month.
        for (int i = 0; i < Integer.valueOf(Utility.getDayCountOfMonth(Utility.formatYearMonth(new Date()))); i++) {
            if ((i + 1) < 10) {
                days.add("0" + (i + 1));
            } else {
                days.add((i + 1) + "");
            }
        }

        // For "2000-1-1" this gives indexes 30, 0 and 0.
        yearIndex = Integer.valueOf(year) - 1970;
        monthIndex = Integer.valueOf(month) - 1;
        dayIndex = Integer.valueOf(day) - 1;


        yearWheel.setOffset(1);
        yearWheel.setItems(years);
        yearWheel.setSeletion(yearIndex);
        yearWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                ReportUtil.recordClick(19);
                year = item;
                monthWheel.setItems(months);
                ArrayList<String> newDays = new ArrayList<String>();
                for (int i = 0; i < Integer.valueOf(Utility.getDayCountOfMonth(year + "-" + month)); i++) {
                    if ((i + 1) < 10) {
                        newDays.add("0" + (i + 1));
                    } else {
                        newDays.add((i + 1) + "");
                    }
                }
                dayWheel.setItems(newDays);
            }
        });

        monthWheel.setOffset(1);
        monthWheel.setItems(months);
        monthWheel.setSeletion(monthIndex);
        monthWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                ReportUtil.recordClick(19);
                month = item;
                // The day count comes from Utility.getDayCountOfMonth for "year-month", where
                // month is the padded wheel item.
                int dayMax = Integer.valueOf(Utility.getDayCountOfMonth(year + "-" + month));
                ArrayList<String> newDays = new ArrayList<String>();
                for (int i = 0; i < dayMax; i++) {
                    if ((i + 1) < 10) {
                        newDays.add("0" + (i + 1));
                    } else {
                        newDays.add((i + 1) + "");
                    }
                }
                dayWheel.setItems(newDays);
                // Clamps the chosen day. For example, day "31" with a month that has 30 days
                // becomes "30".
                if (Integer.valueOf(day) > dayMax) {
                    day = dayMax + "";
                    dayWheel.setSeletion(dayMax);
                }
            }
        });

        dayWheel.setOffset(1);
        dayWheel.setItems(days);
        dayWheel.setSeletion(dayIndex);
        dayWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                ReportUtil.recordClick(19);
                day = item;
            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no arguments, name and birthday stay null, which TextUtils.isEmpty treats as empty,
        // so the defaults remain.
        if(getArguments() != null){
            name = getArguments().getString("key_name", "");
            birthday = getArguments().getString("key_birthday", "");
        }

        if(!TextUtils.isEmpty(name)){
            nameEdit.setText(name);
        }
        if(!TextUtils.isEmpty(birthday)){
            // Running initWheels again replaces the lists, selections and listeners set up in
            // onCreateView.
            initWheels(birthday);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next_step:
                ReportUtil.recordClick(20);
                Bundle args = new Bundle();
                args.putString("key_name", nameEdit.getText().toString().trim());
                // Built from the fields the wheel listeners last wrote, so padding follows the
                // rule described on those fields.
                args.putString("key_birthday", year + "-" + month + "-" + day);

                ((SetBriefInfoActivity) getActivity()).onFragmentResult(args, false);
                break;
        }
    }
}
