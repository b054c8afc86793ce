/*
 * Notification settings screen with two kinds of switches. Sound and vibrate are saved at once
 * through LoginedSPUtil. The four message-type switches each call
 * MsgNotifyManager.setMsgButtonFlag with flag 1, 2, 4 or 8 while a loading dialog is shown. Every
 * switch goes through onCheckedChanged, keyed by the row's layout id stored as the switch's tag.
 * The loading dialog closes when event 4102 arrives through the EventBus subscription made in
 * onCreate and removed in onDestroy.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.switchbutton.SwitchButton;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.MsgNotifyManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.views.LoadingDialog;

public class SettingMsgActivity extends BasicUmengReportActivity implements CompoundButton.OnCheckedChangeListener, EventBus.EventSubscriber {
    /**
     * Created in onInputStateChanged before any switch is wired. It is shown for each message-type
     * change, dismissed on event 4102 and released in onDestroy.
     */
    private LoadingDialog loadingDialog11;
    /**
     * Reads and stores the sound and vibrate preferences; it must be assigned before the switches'
     * listener can run.
     */
    private LoginedSPUtil loginedSpUtil;
    /**
     * The four message-type rows are kept as fields so refreshMsgTypeSwitches can set them up from
     * the current flags.
     */
    private LinearLayout likeLayout;
    private LinearLayout commentLayout;
    private LinearLayout giftLayout;
    private LinearLayout clanLayout;

    @Override
    protected void reportPageStart() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_msg);
        ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.msg_notify, navigationClickListener);
        // The subscription is made before the switches are built, so a 4102 event after any flag
        // change finds this activity listening.
        EventBus.getInstance().subscribe(this, 4102);
        onInputStateChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Click id 152 is recorded only when the screen is actually closing, not when it merely
        // goes to the background.
        if(isFinishing()){
            ReportUtil.recordClick(152);
        }
    }

    @Override
    protected void reportPageEnd() {
        ReportUtil.recordClick(151);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unsubscribe(this);
        if (loadingDialog11 != null) {
            loadingDialog11.dismiss();
            loadingDialog11 = null;
        }
    }

    /**
     * Builds the screen. loginedSpUtil and loadingDialog11 are assigned first because
     * onCheckedChanged uses both once the listeners are attached.
     */
    private void onInputStateChanged() {
        loginedSpUtil = LoginedSPUtil.getInstance2();
        loadingDialog11 = new LoadingDialog(this);
        setupSwitchItem((LinearLayout) findViewById(R.id.activity_setting_msg_notify_sound_layout), R.string.msg_notify_sound, loginedSpUtil.isRemindSound());
        setupSwitchItem((LinearLayout) findViewById(R.id.activity_setting_msg_notify_vibrate_layout), R.string.msg_notify_vibrate, loginedSpUtil.isRemindVibrate());
        setupDividerItem((LinearLayout) findViewById(R.id.activity_setting_msg_notify_tip_layout), R.string.msg_notify_tip);
        likeLayout = (LinearLayout) findViewById(R.id.activity_setting_msg_type_like_layout);
        commentLayout = (LinearLayout) findViewById(R.id.activity_setting_msg_type_comment_layout);
        giftLayout = (LinearLayout) findViewById(R.id.activity_setting_msg_type_gift_layout);
        clanLayout = (LinearLayout) findViewById(R.id.activity_setting_msg_type_clan_layout);
        // Needs the four layout fields assigned just above.
        refreshMsgTypeSwitches();
        setupDividerItem((LinearLayout) findViewById(R.id.activity_setting_msg_type_tip_layout), R.string.msg_type_tip);
    }

    /**
     * Each message-type switch starts checked when its flag is off, which matches onCheckedChanged
     * writing 0 for checked and 1 for unchecked.
     */
    private void refreshMsgTypeSwitches() {
        setupSwitchItem(likeLayout, R.string.msg_type_like, MsgNotifyManager.getInstance().isFlagOff(1));
        setupSwitchItem(commentLayout,R.string.msg_type_comment,MsgNotifyManager.getInstance().isFlagOff(2));
        setupSwitchItem(giftLayout,R.string.msg_type_gift,MsgNotifyManager.getInstance().isFlagOff(4));
        setupSwitchItem(clanLayout,R.string.msg_type_clan,MsgNotifyManager.getInstance().isFlagOff(8));
    }
    /**
     * Same row setup as in SettingActivity but without a row click listener. The switch state is
     * applied before this activity becomes its listener, and the tag carries the row's layout id.
     */
    private void setupSwitchItem(LinearLayout layout, int stringResId, boolean checked){
        TextView nameTextView = (TextView) layout.findViewById(R.id.include_setting_switch_tv);
        nameTextView.setText(HSingApplication.getStringRes(stringResId));
        SwitchButton valueSwitch = (SwitchButton) layout.findViewById(R.id.include_setting_switch_btn);
        valueSwitch.setChecked(checked);
        valueSwitch.setOnCheckedChangeListener(this);
        valueSwitch.setTag(layout.getId());
    }

    private void setupDividerItem(LinearLayout layout, int stringResId){
        TextView divider  = (TextView) layout.findViewById(R.id.divider_tv);
        divider.setText(HSingApplication.getStringRes(stringResId));
        divider.setVisibility(View.VISIBLE);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The sound and vibrate rows record a click and persist the new value without a dialog.
        // Each message-type row shows the loading dialog and sends its own flag; for example,
        // unchecking the gift row calls setMsgButtonFlag(1, 4).
        switch ((int) buttonView.getTag()) {
            case R.id.activity_setting_msg_notify_sound_layout:
                ReportUtil.recordClick(153);
                loginedSpUtil.setRemindSound(isChecked);
                break;

            case R.id.activity_setting_msg_notify_vibrate_layout:
                ReportUtil.recordClick(154);
                loginedSpUtil.setRemindVibrate(isChecked);
                break;

            case R.id.activity_setting_msg_type_like_layout:
                loadingDialog11.show();
                MsgNotifyManager.getInstance().setMsgButtonFlag(isChecked ? 0:1, 1);
                break;

            case R.id.activity_setting_msg_type_comment_layout:
                loadingDialog11.show();
                MsgNotifyManager.getInstance().setMsgButtonFlag(isChecked ? 0:1, 2);
                break;

            case R.id.activity_setting_msg_type_gift_layout:
                loadingDialog11.show();
                MsgNotifyManager.getInstance().setMsgButtonFlag(isChecked ? 0:1, 4);
                break;

            case R.id.activity_setting_msg_type_clan_layout:
                loadingDialog11.show();
                MsgNotifyManager.getInstance().setMsgButtonFlag(isChecked ? 0:1, 8);
                break;
        }
    }

    @Override
    public void onEvent(EventBus.Event event) {
        // 4102 is the only subscribed event, and it only closes the loading dialog.
        switch (event.eventId) {
            case 4102:
                loadingDialog11.dismiss();
                break;
        }
    }

}
