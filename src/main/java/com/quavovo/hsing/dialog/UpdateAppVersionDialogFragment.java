/*
 * Shows an app update prompt whose mode and body come from updateType and content, which callers
 * set before the view is created. Confirm opens this app's Play Store page, trying the store app
 * first and then the web page; cancel dismisses. In forced mode the cancel button is hidden and
 * the dialog cannot be cancelled, and confirm does not dismiss, so the prompt is still up when the
 * user returns.
 */
package com.quavovo.hsing.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BaseDialogFragment;

public class UpdateAppVersionDialogFragment extends BaseDialogFragment implements View.OnClickListener{
    public TextView titleView;
    public TextView tipView;
    public TextView cancelButton;
    public TextView okButton;
    public TextView contentTitleView;
    public TextView contentView;
    /**
     * Values other than 1 and 2 match neither branch in onViewCreated, leaving title, tip, cancel
     * visibility and cancelability as the layout and base class set them.
     */
    public int updateType;
    /**
     * Null or empty hides both the section title and the text.
     */
    public String content;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rc_dialog_bottom_cancel:
                dismiss();
                break;
            case R.id.rc_dialog_bottom_ok:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // setPackage limits the market URI to the Play Store app, so resolveActivity
                    // returns null when that app is absent and the web URL is tried instead.
                    intent.setData(Uri.parse("market://details?id=" + getContext().getPackageName()));
                    intent.setPackage("com.android.vending");
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName()));
                        // If neither intent resolves, nothing starts and the dialog stays as it
                        // is.
                        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                            getContext().startActivity(intent);
                        }
                    }
                } catch (ActivityNotFoundException anfe) {
                    // A failed start is logged and swallowed; the dialog stays open.
                    Log.e(getClass().getName(), "GoogleMarket Intent not found");
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the container argument goes unused and layout params on
        // the layout's root are dropped.
        View dialogView = View.inflate(getContext(), R.layout.pop_update_app_version, null);
        return dialogView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.tv_title1);
        tipView = view.findViewById(R.id.tv_tip1);
        okButton = view.findViewById(R.id.rc_dialog_bottom_ok);
        okButton.setText(HSingApplication.getStringRes(R.string.now_update));
        okButton.setOnClickListener(this);
        cancelButton = view.findViewById(R.id.rc_dialog_bottom_cancel);
        cancelButton.setText(HSingApplication.getStringRes(R.string.next_time));
        cancelButton.setOnClickListener(this);
        contentTitleView = view.findViewById(R.id.tv_update_content_title);
        contentView = view.findViewById(R.id.tv_update_content);
        contentTitleView.setText(HSingApplication.getStringRes(R.string.update_content));
        // 2: forced update, 1: optional update
        if(updateType == 2) {
            titleView.setText(HSingApplication.getStringRes(R.string.update_app_title2));
            tipView.setText(HSingApplication.getStringRes(R.string.update_app_tip2));
            cancelButton.setVisibility(View.GONE);
            // With cancel hidden and cancelling off, back presses and outside taps do nothing, and
            // nothing in this class dismisses the dialog except the cancel button.
            setCancelable(false);
        } else if(updateType == 1){
            titleView.setText(HSingApplication.getStringRes(R.string.update_app_title1));
            tipView.setText(HSingApplication.getStringRes(R.string.update_app_Tip1));
            cancelButton.setVisibility(View.VISIBLE);
            setCancelable(true);
        }
        if(!TextUtils.isEmpty(content)){
            contentTitleView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content);
        } else {
            contentTitleView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
        }
    }
}
