/*
 * Shows a bottom-anchored dialog with three mutually exclusive filter options: no filter, girl and
 * boy. onCreateDialog restyles the base dialog's window into a full-width bottom sheet, and
 * onCreateView inflates the layout. onViewCreated binds the three option views, registers this
 * fragment as their click listener and starts with the boy option selected. A click on any option
 * moves the selected state and white text to it, resets the other two to a dark text color, then
 * dismisses the dialog.
 */
package com.quavovo.hsing.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.app.util.helper.LabelTextBinder;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BaseDialogFragment;

public class SelectSexFilterDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    public TextView filterTitle;
    public TextView noFilterView;
    public TextView girlFilterView;
    public TextView boyFilterView;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each case leaves exactly one of the three views selected and white and the other two
        // unselected and dark, so the group stays single-choice; an id outside these three changes
        // nothing but still dismisses.
        switch (v.getId()) {
            case R.id.tv_no_filter:
                noFilterView.setSelected(true);
                girlFilterView.setSelected(false);
                boyFilterView.setSelected(false);
                noFilterView.setTextColor(Color.WHITE);
                girlFilterView.setTextColor(Color.parseColor("#2c2b36"));
                boyFilterView.setTextColor(Color.parseColor("#2c2b36"));
                break;
            case R.id.tv_girl_filter:
                noFilterView.setSelected(false);
                girlFilterView.setSelected(true);
                boyFilterView.setSelected(false);
                noFilterView.setTextColor(Color.parseColor("#2c2b36"));
                girlFilterView.setTextColor(Color.WHITE);
                boyFilterView.setTextColor(Color.parseColor("#2c2b36"));
                break;
            case R.id.tv_boy_filter:
                noFilterView.setSelected(false);
                girlFilterView.setSelected(false);
                boyFilterView.setSelected(true);
                noFilterView.setTextColor(Color.parseColor("#2c2b36"));
                girlFilterView.setTextColor(Color.parseColor("#2c2b36"));
                boyFilterView.setTextColor(Color.WHITE);
                break;
        }
        // Dismissal follows the state change on the same tap and comes before the analytics call.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface OnFilterListenter {

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        Window window = dialog.getWindow();
        // Zero decor padding and a transparent background let the layout reach the screen edges
        // instead of sitting inside the default dialog frame.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.showFromBottom);
        WindowManager.LayoutParams lp = window.getAttributes();

        // BOTTOM gravity with MATCH_PARENT width pins the dialog to the bottom edge at full width;
        // setAttributes is needed for the edited params to take effect.
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_card_select_sex, container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        filterTitle = view.findViewById(R.id.tv_filter);
        // filterTitle gets no setText call here; it and R.string.filter go to LabelTextBinder,
        // whose returned view is cast to TextView and used as the no-filter option.
        noFilterView = (TextView) LabelTextBinder.setTextAndFindView(R.string.filter, filterTitle, view,R.id.tv_no_filter);
        noFilterView.setText(HSingApplication.getStringRes(R.string.no_filter));
        noFilterView.setOnClickListener(this);
        girlFilterView = view.findViewById(R.id.tv_girl_filter);
        girlFilterView.setText(HSingApplication.getStringRes(R.string.girl));
        girlFilterView.setOnClickListener(this);
        boyFilterView = view.findViewById(R.id.tv_boy_filter);
        boyFilterView.setText(HSingApplication.getStringRes(R.string.boy));
        boyFilterView.setOnClickListener(this);
        // The initial state copies the boy case of onClick for this view only; the other two keep
        // their layout-defined selection and color until the first click.
        boyFilterView.setSelected(true);
        boyFilterView.setTextColor(Color.WHITE);
    }
}
