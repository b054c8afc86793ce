/*
 * Dialog telling the user that VIP is about to expire or has expired, with a grid of privileges, a
 * renew button that opens BuyVipActivity and a "next time" button that closes it. The caller must
 * assign taskSign, with a non-null userVip, before the view is created, because onViewCreated
 * reads it directly. While shown, the dialog listens for event -632 and closes itself when it
 * arrives. Every dismissal unsubscribes, saves today's date under "key_vip_expires_tip" and posts
 * event -631.
 */
package com.quavovo.hsing.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BuyVipActivity;
import com.quavovo.hsing.adapter.RenewVipAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.TaskSign;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.Utils;

public class RenewVipDialogFragment extends BaseDialogFragment implements View.OnClickListener, EventBus.EventSubscriber {

    public static final int DEFAULT_VALUE;

    public TextView vipDaysText;
    public TextView loseVipText;
    public RecyclerView privilegeList;
    public RenewVipAdapter privilegeAdapter;
    public LinearLayout headLayout;
    public TextView renewButton;
    public TextView nextTimeButton;

    /**
     * Assigned by the caller before show(). onViewCreated dereferences userVip, so a null here
     * fails at view creation.
     */
    public TaskSign taskSign;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public void onEvent(EventBus.Event event) {
        // -632: request to close this dialog
        if (event.eventId == -632) {
            dismiss();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Renew opens the purchase screen but leaves this dialog open. Only "next time" dismisses
        // it here.
        switch (v.getId()) {
            case R.id.tv_renew_vip:
                getActivity().startActivity(new Intent(getActivity(), BuyVipActivity.class));
                break;
            case R.id.tv_next_time:
                dismiss();
                break;
        }
        // Runs after the switch, so the click is tracked for any view, including ids that no case
        // matches.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_renew_vip, container, false);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Reached however the dialog closes: "next time", event -632, or a dialog close such as
        // back. The cleanup below therefore runs on every close.
        super.onDismiss(dialog);
        // Pairs with the subscribe in onViewCreated, so the bus holds no reference after the
        // dialog is gone.
        EventBus.getInstance().unsubscribe(this);
        String today = DateUtil.formatDate(System.currentTimeMillis());
        LoginedSPUtil.getInstance2().putStringAsync("key_vip_expires_tip", today);
        EventBus.getInstance().post(new EventBus.Event(-631));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headLayout = view.findViewById(R.id.rl_head);
        vipDaysText = view.findViewById(R.id.tv_vip_days);
        loseVipText = view.findViewById(R.id.tv_lose);
        privilegeList = view.findViewById(R.id.rv_vip_privilege);
        // With HORIZONTAL orientation the span count of 4 is rows. For example, 6 privileges fill
        // one column of 4 and a second column of 2, scrolling sideways.
        privilegeList.setLayoutManager(new GridLayoutManager(getActivity(), 4, RecyclerView.HORIZONTAL, false));
        privilegeAdapter = new RenewVipAdapter();
        privilegeList.setAdapter(privilegeAdapter);
        LinearLayout bottomLayout = view.findViewById(R.id.ll_bottom);
        renewButton = view.findViewById(R.id.tv_renew_vip);
        renewButton.setOnClickListener(this);
        nextTimeButton = view.findViewById(R.id.tv_next_time);
        nextTimeButton.setText(HSingApplication.getStringRes(R.string.next_time));
        nextTimeButton.setOnClickListener(this);
        // Subscribed only to -632, which onEvent turns into dismiss().
        EventBus.getInstance().subscribe(this, -632);

        // getAlmostExpireDay() drives every branch below. For example, 3 formats vip_days with 3,
        // while 0 or a negative value shows vip_has_expired.
        vipDaysText.setText(taskSign.userVip.getAlmostExpireDay() > 0 ? Utils.formatString(HSingApplication.getStringRes(R.string.vip_days), taskSign.userVip.getAlmostExpireDay()): HSingApplication.getStringRes(R.string.vip_has_expired));
        loseVipText.setText(HSingApplication.getStringRes(taskSign.userVip.getAlmostExpireDay() > 0 ? R.string.about_to_lose_vip_tips : R.string.lose_vip_tips));
        if (taskSign.userVip.getAlmostExpireDay() > 0) {
            headLayout.setSelected(false);
            renewButton.setText(HSingApplication.getStringRes(R.string.renew_vip));
        } else {
            // The selected flag marks the expired variant (true) against the about-to-expire one
            // (false).
            headLayout.setSelected(true);
            renewButton.setText(HSingApplication.getStringRes(R.string.renew_vip_again));
        }
        // The adapter is filled last, from the same userVip that set the texts above.
        privilegeAdapter.setData(taskSign.userVip.getPrivilegeDescription());
    }

}
