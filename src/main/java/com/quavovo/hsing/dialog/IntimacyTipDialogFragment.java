/*
 * A dialog explaining intimacy, with a title, body text, a "go and see" button and a close icon.
 * Both clickable views share onClick, which always dismisses the dialog first. Only the go button
 * then opens BaseWebViewActivity at the intimacy detail URL. That URL is built from the current
 * user's avatar and fixed score values.
 */
package com.quavovo.hsing.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.app.util.helper.LabelTextBinder;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.NewUserInfoUtil;

public class IntimacyTipDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    public TextView titleView;
    public TextView contentView;
    public TextView goButton;
    public ImageView closeIcon;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_intimacy_tip, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView intimacyView = view.findViewById(R.id.iv_intimacy);
        closeIcon = view.findViewById(R.id.iv_close);
        closeIcon.setOnClickListener(this);
        titleView = view.findViewById(R.id.tv_title);
        contentView = (TextView) LabelTextBinder.setTextAndFindView(R.string.intimacy, titleView, view, R.id.tv_content);
        // Each binder call takes the view returned by the previous one, so titleView, then
        // contentView, then goButton must be assigned in this order.
        goButton = (TextView) LabelTextBinder.setTextAndFindView(R.string.intimacy_tip, contentView, view, R.id.tv_go_to_chat);
        goButton.setText(HSingApplication.getStringRes(R.string.go_and_see));
        goButton.setOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Dismissing before the switch means the close icon and the go button both close the
        // dialog. The go button also opens the page.
        dismiss();
        switch (v.getId()) {
            case R.id.tv_go_to_chat:
                NewUserInfo userInfo = NewUserInfoUtil.getInstance().getCurrentUserInfo();
                String ownerAvatar = userInfo.getAvatar();
                String friendAvatar = null;
                Intent intent = new Intent(getContext(), BaseWebViewActivity.class);
                // The URL is the constant followed by "0", a score of 0, the current user's avatar
                // as my_avatar, and friendAvatar as your_avatar.
                intent.putExtra("base_webview_url", Constants.INTIMACY_DETAIL_URL
                        + "0" + "&score=" + 0 + "&my_avatar=" + ownerAvatar + "&your_avatar=" + friendAvatar);
                ActivityUtil.startActivitySafely(getContext(), intent);
                break;
        }

        // Reports every click, close or go, to the analytics helper after the switch has run.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
