/*
 * Settings screen whose rows either open another screen, toggle a notification flag, or ask for
 * confirmation before clearing the works cache or logging out. Clicks and switch changes all come
 * into this activity's onClick and onCheckedChanged, which dispatch on the view id or on the
 * layout id stored as the switch's tag. Slow operations show the shared RcProgressDialog and
 * finish asynchronously: onCreate subscribes to three EventBus events, and onEvent dismisses that
 * progress dialog and refreshes the cache size text. Both confirm dialogs are built lazily,
 * reused, and released in onDestroy together with the subscription.
 */
package com.quavovo.hsing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.switchbutton.SwitchButton;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.utils.MsgNotifyManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.WorksPlayCache;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressDialog;

public class SettingActivity extends BasicUmengReportActivity implements View.OnClickListener,EventBus.EventSubscriber,CompoundButton.OnCheckedChangeListener{
    /**
     * Confirm dialog for clearing the works cache; null until the first clear-cache tap, then
     * reused until resetDialogs drops the reference.
     */
    private RcConfirmDialog clearCacheDialog;
    /**
     * Confirm dialog for logging out; created on first use by showExitDialog, then dismissed and
     * dropped in onDestroy.
     */
    private RcConfirmDialog exitDialog;
    /**
     * Shows the current cache size; set in initViews and refreshed after each clear-cache result
     * in onEvent.
     */
    private TextView cacheSizeText;

    @Override
    protected void reportPageStart() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.setting, navigationClickListener);
        initViews();
        // The subscribed ids must match the cases handled in onEvent; onDestroy removes the
        // subscription.
        EventBus.getInstance().subscribe(this, 208, 6733, 4102);
    }

    @Override
    protected void reportPageEnd() {
        // Records click id 143 when the page ends; reportPageStart records nothing.
        ReportUtil.recordClick(143);
    }

    /**
     * Fills one reusable switch row with its label, its initial switch state, and the row's layout
     * id as the switch's tag, so onCheckedChanged can tell rows apart. The state is applied before
     * this activity is attached as listener, so the initial value is set before anything is
     * listening.
     */
    private void setupSwitchItem(LinearLayout layout, int stringResId, boolean checked){
        layout.setOnClickListener(this);
        TextView nameTextView = (TextView) layout.findViewById(R.id.include_setting_switch_tv);
        nameTextView.setText(HSingApplication.getStringRes(stringResId));
        SwitchButton valueSwitch = (SwitchButton) layout.findViewById(R.id.include_setting_switch_btn);
        valueSwitch.setChecked(checked);
        valueSwitch.setOnCheckedChangeListener(this);
        // The tag is an autoboxed Integer; onCheckedChanged unboxes it with an (int) cast, so
        // every switch reaching that method must carry such a tag.
        valueSwitch.setTag(layout.getId());
    }

    /**
     * Shows the explanatory text under a group of rows; the divider TextView is made visible here,
     * so dividers never passed to this method keep the layout's own visibility.
     */
    private void setupDividerItem(LinearLayout layout, int stringResId){
        TextView divider  = (TextView) layout.findViewById(R.id.divider_tv);
        divider.setText(HSingApplication.getStringRes(stringResId));
        divider.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        // The switch starts checked when flag 16 is off in MsgNotifyManager, which matches
        // onCheckedChanged writing 0 when checked and 1 when unchecked.
        setupSwitchItem((LinearLayout) findViewById(R.id.activity_setting_show_kroom_layout), R.string.show_kroom, MsgNotifyManager.getInstance().isFlagOff(16));
        setupDividerItem((LinearLayout)findViewById(R.id.divider_show_kroom), R.string.show_kroom_tip);
        // The avatar row and its divider are hidden, so its switch is never set up here.
        LinearLayout showAvatarLayout = (LinearLayout) findViewById(R.id.activity_setting_show_avatar_layout);
        showAvatarLayout.setVisibility(View.GONE);
        showAvatarLayout.setVisibility(View.GONE);
        findViewById(R.id.divider_show_avatar).setVisibility(View.GONE);

        findViewById(R.id.activity_setting_msg_notify_layout).setOnClickListener(this);
        findViewById(R.id.activity_setting_account_binding_layout).setOnClickListener(this);
        findViewById(R.id.activity_setting_about_layout).setOnClickListener(this);
        findViewById(R.id.activity_setting_feedback_layout).setOnClickListener(this);
        findViewById(R.id.activity_setting_help_layout).setOnClickListener(this);
        findViewById(R.id.activity_setting_clear_cache_layout).setOnClickListener(this);
        findViewById(R.id.activity_setting_privacy_policy_layout).setOnClickListener(this);
        findViewById(R.id.activity_setting_exit_tv).setOnClickListener(this);
        findViewById(R.id.activity_setting_black_layout).setOnClickListener(this);
        cacheSizeText = (TextView) findViewById(R.id.activity_setting_cache_size_tv);
        // A null size leaves the layout's own text in place; onEvent applies the same null check
        // when it refreshes.
        String cacheSize = WorksPlayCache.getInstance().getCacheSize();
        if (cacheSize != null)
            cacheSizeText.setText(cacheSize);


        ((TextView) findViewById(R.id.tv_msg_notify)).setText(HSingApplication.getStringRes(R.string.msg_notify));
        ((TextView) findViewById(R.id.tv_account_binding)).setText(HSingApplication.getStringRes(R.string.account_binding));
        ((TextView) findViewById(R.id.tv_about_hsing)).setText(String.format(HSingApplication.getStringRes(R.string.about_hsing), HSingApplication.getStringRes(R.string.app_name)));
        ((TextView) findViewById(R.id.tv_feedback)).setText(HSingApplication.getStringRes(R.string.feedback));
        ((TextView) findViewById(R.id.tv_help_center)).setText(HSingApplication.getStringRes(R.string.help_center));
        ((TextView) findViewById(R.id.tv_black_list)).setText(HSingApplication.getStringRes(R.string.black_list));
        ((TextView) findViewById(R.id.tv_clear_works_cache)).setText(HSingApplication.getStringRes(R.string.clear_works_cache));
        ((TextView) findViewById(R.id.tv_privacy_policy)).setText(HSingApplication.getStringRes(R.string.privacy_policy));
        ((TextView) findViewById(R.id.activity_setting_exit_tv)).setText(HSingApplication.getStringRes(R.string.logout));
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id. Most rows start another activity through
        // ActivityUtil.startActivitySafely and then record a click id, while the clear-cache and
        // logout rows open confirm dialogs instead.
        switch (v.getId()) {
            case R.id.activity_setting_account_binding_layout:
                ActivityUtil.startActivitySafely(this, new Intent(this, AccountBindingActivity.class));
                ReportUtil.recordClick(145);
                break;
            case R.id.activity_setting_msg_notify_layout:
                ActivityUtil.startActivitySafely(this, new Intent(this, SettingMsgActivity.class));
                ReportUtil.recordClick(144);
                break;
            case R.id.activity_setting_about_layout:
                ActivityUtil.startActivitySafely(this, new Intent(this, AboutEncoreActivity.class));
                ReportUtil.recordClick(146);
                break;
            case R.id.activity_setting_feedback_layout:
                ActivityUtil.startActivitySafely(this, new Intent(this, FeedbackIdeaActivity.class));
                ReportUtil.recordClick(147);
                break;
            case R.id.activity_setting_help_layout: {
                // The help and privacy rows open the same web view activity and differ in the
                // "base_webview_url" extra; the privacy row also passes an "actionbar_title"
                // extra.
                Intent intent2 = new Intent(this, BaseWebViewActivity.class);
                intent2.putExtra("base_webview_url", Constants.supportUrl);
                ActivityUtil.startActivitySafely(this, intent2);
            }
                break;
            case R.id.activity_setting_black_layout:
                ActivityUtil.startActivitySafely(this, new Intent(this, BlackListActivity.class));
                ReportUtil.recordClick(148);
                break;
            case R.id.activity_setting_clear_cache_layout:
                // Only shows the clear-cache confirmation; clearing starts from that dialog's
                // positive button.
                onInputStateChanged();
                break;
            case R.id.activity_setting_exit_tv:
                // The click is recorded when the dialog opens, whether or not the user then
                // confirms.
                showExitDialog();
                ReportUtil.recordClick(150);
                break;
            case R.id.activity_setting_privacy_policy_layout: {
                Intent intent2 = new Intent(this, BaseWebViewActivity.class);
                intent2.putExtra("actionbar_title", HSingApplication.getStringRes(R.string.privacy_policy));
                intent2.putExtra("base_webview_url", Constants.privacyPolicyUrl);
                ActivityUtil.startActivitySafely(this, intent2);
                ReportUtil.recordClick(149);
            }
                break;
        }
    }

    /**
     * Builds the clear-cache confirm dialog and also stores it in clearCacheDialog. "No" only
     * cancels it. "Yes" cancels it, shows the progress dialog with the clearing message and starts
     * WorksPlayCache.clearCache.
     */
    private RcConfirmDialog createClearCacheDialog(final Context context){
        clearCacheDialog = new RcConfirmDialog(this);
        clearCacheDialog.setMessageGravity(Gravity.CENTER);
        clearCacheDialog.setMessage(HSingApplication.getStringRes(R.string.is_confirm_clear_works_cache));
        clearCacheDialog.setNegativeButton(HSingApplication.getStringRes(R.string.no), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.cancel();
            }
        });
        clearCacheDialog.setPositiveButton(HSingApplication.getStringRes(R.string.yes),new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.cancel();
                // The progress dialog opens before clearCache is called and is closed by onEvent,
                // not here.
                RcProgressDialog.show(SettingActivity.this,R.string.clearing);
                WorksPlayCache.getInstance().clearCache();
            }
        });
        return clearCacheDialog;
    }

    /**
     * Creates the clear-cache dialog on the first call and reuses it afterward; the isShowing
     * check keeps a repeated tap from showing it twice.
     */
    public void onInputStateChanged(){
        if (clearCacheDialog == null) {
            clearCacheDialog = createClearCacheDialog(this);
        }
        if (!clearCacheDialog.isShowing()){
            clearCacheDialog.show();
        }
    }

    /**
     * Only the exit dialog is dismissed here; clearCacheDialog is just released, and exitDialog
     * stays assigned until resetExitDialog clears it.
     */
    public void resetDialogs() {
        dismissExitDialog();
        clearCacheDialog = null;
    }

    /**
     * Builds the logout confirm dialog and stores it in exitDialog. "Yes" cancels it, shows a
     * progress dialog with the logging-out message and calls LoginLogoutUtil.logout; the 4102 and
     * 6733 cases in onEvent both dismiss that progress dialog.
     */
    private RcConfirmDialog createExitDialog(Context context) {
        exitDialog = new RcConfirmDialog(this);
        exitDialog.setMessageGravity(Gravity.CENTER);
        exitDialog.setMessage(HSingApplication.getStringRes(R.string.is_confirm_exit));
        exitDialog.setNegativeButton(HSingApplication.getStringRes(R.string.no), new GTDialogInterface.OnClickListener(){
            @Override
            public void onClick(RcDialog dialog, int which){
                dialog.cancel();
            }
        });

        exitDialog.setPositiveButton(HSingApplication.getStringRes(R.string.yes), new GTDialogInterface.OnClickListener(){
            @Override
            public void onClick(RcDialog dialog, int which){
                dialog.cancel();
                RcProgressDialog.show(SettingActivity.this,R.string.logouting);
                LoginLogoutUtil.logout();
            }
        });
        return exitDialog;
    }

    /**
     * Same create-once-and-reuse pattern as onInputStateChanged, applied to the logout dialog.
     */
    public void showExitDialog(){
        if( exitDialog == null){
            exitDialog = createExitDialog(this);
        }
        if( !exitDialog.isShowing()){
            exitDialog.show();
        }
    }

    public void dismissExitDialog(){
        // Does nothing when the exit dialog was never created.
        if( exitDialog != null)
            exitDialog.dismiss();
    }

    /**
     * Dismisses and releases the exit dialog, so the next showExitDialog builds a fresh one.
     */
    public void resetExitDialog(){
        dismissExitDialog();
        exitDialog = null;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag set in setupSwitchItem is the row's layout id. For the show-kroom row, the
        // progress dialog opens and flag 16 gets 0 when checked or 1 when unchecked; for example,
        // turning the switch on calls setMsgButtonFlag(0, 16).
        switch ((int)buttonView.getTag()) {
            case R.id.activity_setting_show_kroom_layout:
                RcProgressDialog.show(SettingActivity.this);
                MsgNotifyManager.getInstance().setMsgButtonFlag(isChecked ? 0 : 1, 16);
                break;
            case R.id.activity_setting_show_avatar_layout:
                RcProgressDialog.show(SettingActivity.this);

                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing first means no event handler runs against the dialogs and views torn down
        // below.
        EventBus.getInstance().unsubscribe(this);
        resetDialogs();
        resetExitDialog();
        // Closes any progress dialog still open from a clear, a logout or a switch change, so it
        // does not outlive the screen.
        RcProgressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onEvent(EventBus.Event event) {
        // Events arriving while the activity is finishing are ignored, so no toast or view update
        // is attempted on a closing screen.
        if(isFinishing())
            return;

        switch (event.eventId) {
            // Closes the progress dialog and shows a success or failure toast based on
            // event.handled. It then re-reads the cache size, so the text shows what remains after
            // the attempt.
            case 208:{
                RcProgressDialog.dismiss();
                if (event.handled){
                    RCToast.show(getApplicationContext(), R.string.cache_cleared);
                }
                else{
                    RCToast.show(getApplicationContext(), R.string.clear_fail);
                }
                String cacheSize = WorksPlayCache.getInstance().getCacheSize();
                if (cacheSize != null)
                    cacheSizeText.setText(cacheSize);
                break;
            }
            // Only closes the progress dialog.
            case 4102:
                RcProgressDialog.dismiss();
                break;
            // Closes the progress dialog; the payload is cast to Boolean only when the event is
            // handled and the payload is non-null.
            case 6733:{
                RcProgressDialog.dismiss();
                if (event.handled && event.payload != null){
                    Boolean result = (Boolean) event.payload;

                }
            }
        }
    }
}
