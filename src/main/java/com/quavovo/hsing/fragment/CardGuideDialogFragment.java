/*
 * Shows a full-screen-width dialog that walks through three guide pages, each an image plus a
 * description, and advances on the next button. guideStep records the page on screen:
 * onViewCreated sets up page 0, and each click on the next button moves forward until a click on
 * the last page dismisses the dialog. The close and next-time buttons dismiss it at any step.
 */
package com.quavovo.hsing.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ViewUtil;

public class CardGuideDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    public ImageView closeButton;
    public TextView titleView;
    public ImageView guideImage;
    public TextView descriptionView;
    public TextView nextButton;
    public TextView nextTimeButton;

    /**
     * Valid values are 0, 1 and 2, matching the page shown; onClick reads it to choose the next
     * page and is the only place that changes it.
     */
    public int guideStep = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_next:
                // From page 0 to page 1: the description depends on the app type, so appType 0
                // shows one text and any other value shows another with the same image.
                if (guideStep == 0) {
                    guideImage.setImageResource(R.drawable.old_user_guide_2);
                    int des = R.string.old_user_guide_2;
                    if (HSingApplication.getInstance().appType != 0) {
                        des = R.string.old_user_guide_3;
                    }
                    descriptionView.setText(HSingApplication.getStringRes(des));
                    guideStep = 1;
                } else if (guideStep == 1) {
                    // From page 1 to the last page: the next-time button appears, the next button
                    // is moved up and relabelled, so the user picks between the two.
                    guideImage.setImageResource(R.drawable.old_user_guide_4);
                    descriptionView.setText(HSingApplication.getStringRes(R.string.old_user_guide_4));
                    guideStep = 2;
                    nextTimeButton.setVisibility(View.VISIBLE);

                    // 调整nextButton 和 nextTimeButton 的位置
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nextButton.getLayoutParams();
                    // Converted from 47 dp to pixels so the gap is the same on every screen
                    // density.
                    params.bottomMargin = ViewUtil.dp2px(47.0F);
                    nextButton.setText(HSingApplication.getStringRes(R.string.pair_my_card));
                } else if (guideStep == 2) {
                    dismiss();
                }

                break;
            case R.id.tv_next_time:
                dismiss();
                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window exists once super has built the dialog; widening it to the screen width lets
        // the layout span the display.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ViewUtil.getScreenWidth();
        dialog.getWindow().setAttributes(params);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_card_guide, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);

        titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setText(HSingApplication.getStringRes(R.string.card_guide_dialog_title));

        guideImage = view.findViewById(R.id.iv_des);
        // Sets up page 0 so the initial view matches guideStep starting at 0.
        guideImage.setImageResource(R.drawable.old_user_guide_1);

        descriptionView = view.findViewById(R.id.tv_des);
        descriptionView.setText(HSingApplication.getStringRes(R.string.old_user_guide_1));

        nextButton = view.findViewById(R.id.tv_next);
        nextButton.setText(HSingApplication.getStringRes(R.string.next_step));
        nextButton.setOnClickListener(this);

        // Its visibility is not set here; onClick makes it visible on the last page.
        nextTimeButton = view.findViewById(R.id.tv_next_time);
        nextTimeButton.setOnClickListener(this);
        nextTimeButton.setText(HSingApplication.getStringRes(R.string.next_time));
    }

    public interface OnClickMyCardListener {
    }
}
