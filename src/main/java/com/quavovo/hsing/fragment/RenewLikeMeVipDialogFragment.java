/*
 * Dialog that asks the user to renew the like-me VIP. vipInfo must be set before the dialog is
 * shown, as the HTTP callback does, because onViewCreated calls getAlmostExpireDay on it without a
 * null check. A positive day count shows the days-left text, an unselected header and the renew
 * label. Zero or less shows the expired text, a selected header and the renew-again label. The
 * renew button opens BuyPrivilegeFragment as a child dialog. The next-time button dismisses this
 * dialog, and every dismissal stores today's date and posts event -631.
 */
package com.quavovo.hsing.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.pair.ui.fragment.BuyPrivilegeFragment;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.RenewLikeMeVipAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.TaskSign;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.banner.BannerView;

import java.util.ArrayList;

/**
 * 续费 like me vip 弹窗
 **/
public class RenewLikeMeVipDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    public static final int DEFAULT_CODE = 0;
    public LinearLayout headLayout;
    public TextView vipDaysText, loseText;
    public BannerView banner;
    public RenewLikeMeVipAdapter vipAdapter;
    public TextView renewButton, nextTimeButton;

    public TaskSign.LikeMeVipBean vipInfo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog_renew_like_me_vip, container, false);
        return rootView;
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs on every dismissal, including the next-time button and any other way the
        // dialog closes, so the date key is always refreshed once the dialog goes away.
        String curDate = DateUtil.formatDate(System.currentTimeMillis());
        LoginedSPUtil.getInstance2().putStringAsync("key_like_me_vip_expires_tip", curDate);
        EventBus.getInstance().post(new EventBus.Event(-631));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headLayout = view.findViewById(R.id.rl_head);
        vipDaysText = view.findViewById(R.id.tv_vip_days);
        loseText = view.findViewById(R.id.tv_lose);
        banner = view.findViewById(R.id.banner_vip_privilege);
        banner.setIndicatorBottomMargin(36);
        vipAdapter = new RenewLikeMeVipAdapter();
        ArrayList<String> data = new ArrayList<>();
        // Two placeholder strings, "0" and "1", give the banner two pages; what each page shows is
        // up to RenewLikeMeVipAdapter.
        for (int i = 0; i < 2; i++) {
            data.add("" + i);
        }
        vipAdapter.setData(data);

        banner.setAdatper(vipAdapter);
        banner.updateIndicator(R.drawable.shape_indicator_vip, R.drawable.shape_indicator_vip_select);

        LinearLayout bottomLayout = view.findViewById(R.id.ll_bottom);
        renewButton = view.findViewById(R.id.tv_renew_vip);
        renewButton.setOnClickListener(this);
        nextTimeButton = view.findViewById(R.id.tv_next_time);
        nextTimeButton.setText(HSingApplication.getStringRes(R.string.next_time));
        nextTimeButton.setOnClickListener(this);
        // This text is replaced a few lines below once the VIP state is known.
        loseText.setText(HSingApplication.getStringRes(R.string.lose_vip_tips));

        //vip的状态
        boolean hasVip = vipInfo.getAlmostExpireDay() > 0;
        // For example, getAlmostExpireDay() returning 3 formats the like_me_vip_days string with
        // 3, while 0 or a negative value shows the expired string instead.
        vipDaysText.setText(hasVip ? Utils.formatString(HSingApplication.getStringRes(R.string.like_me_vip_days), vipInfo.getAlmostExpireDay()) : HSingApplication.getStringRes(R.string.like_me_vip_has_expired));
        loseText.setText(HSingApplication.getStringRes(hasVip ? R.string.about_to_lose_vip_tips : R.string.lose_vip_tips));
        if (hasVip) {
            headLayout.setSelected(false);
            renewButton.setText(HSingApplication.getStringRes(R.string.renew_vip));
        } else {
            headLayout.setSelected(true);
            renewButton.setText(HSingApplication.getStringRes(R.string.renew_vip_again));
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_renew_vip) {
            BuyPrivilegeFragment fragment = new BuyPrivilegeFragment();
            // The purchase dialog is shown without dismissing this one. Because it uses the child
            // fragment manager, its lifetime is tied to this dialog.
            fragment.show(getChildFragmentManager(), "buy");
        } else if (id == R.id.tv_next_time) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
