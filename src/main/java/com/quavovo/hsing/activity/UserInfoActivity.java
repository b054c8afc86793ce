/*
 * Shows and edits the signed-in user's nick and birthday, and starts a cover upload. onCreate
 * copies the current user info into the nick, birthday and sex fields, shows them, and registers
 * with the EventBus and UserInfoManager; onDestroy removes both registrations. A row tap opens a
 * dialog or the photo picker. A dialog callback closes its dialog and calls save, and the result
 * returns through onUserInfoUpdated. The cover path runs from the photo event through
 * SetDefaultCoverTask to the result event.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.EditBirthdayDialogFragment;
import com.quavovo.hsing.fragment.EditNickAndSignDialogFragment;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.task.SetDefaultCoverTask;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.PhotoUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import java.io.File;

/**
 * Edits the signed-in user's personal details: the nickname (EditNickAndSignDialogFragment) and
 * the birthday (EditBirthdayDialogFragment), each saved at once through UserInfoManager, and the
 * cover, a picked and cropped photo (event 108) sent by SetDefaultCoverTask (result: event -625).
 */
public class UserInfoActivity extends BasicActivity implements View.OnClickListener, UserInfoManager.ISetUserInfo,
        EditNickAndSignDialogFragment.EditNickCallBack, EditBirthdayDialogFragment.EditBirthdayCallBack,
        EventBus.EventSubscriber {
    /**
     * Handed to the nick dialog as its maxLength.
     */
    private static final int NICK_MAX_LENGTH = 20;
    /**
     * Start value for the birthday dialog when the stored birthday is empty or does not split into
     * three parts on "-".
     */
    private static final String DEFAULT_BIRTHDAY = "2000-1-1";
    private TextView nickText;
    private TextView birthdayText;
    private String nick;
    private String birthday;
    /**
     * Only read from the current user info and sent back unchanged by save, so editing the nick or
     * birthday keeps it; it stays 0 when there is no user info.
     */
    private int sex;
    /**
     * True from a cover tap until the next photo event with a payload, so photos picked on other
     * screens do not start a cover upload here.
     */
    private boolean pickingCover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.personal_info, navigationClickListener);
        ((TextView) findViewById(R.id.tv_nick_title)).setText(HSingApplication.getStringRes(R.string.nick));
        ((TextView) findViewById(R.id.tv_birthday_title)).setText(HSingApplication.getStringRes(R.string.edit_birthday));
        nickText = findViewById(R.id.tv_nick);
        birthdayText = findViewById(R.id.tv_birthday);
        findViewById(R.id.rl_nick).setOnClickListener(this);
        findViewById(R.id.rl_birthday).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_cover_title)).setText(HSingApplication.getStringRes(R.string.cover));
        findViewById(R.id.rl_cover).setOnClickListener(this);
        EventBus.getInstance().subscribe(this, 108, -625);
        NewUserInfo userInfo = NewUserInfoUtil.getInstance().getCurrentUserInfo();
        // With no current user info, nick and birthday stay null and the labels show empty text.
        if (userInfo != null) {
            nick = userInfo.nick;
            birthday = userInfo.birthday;
            sex = userInfo.getSex();
        }
        showInfo();
        // The listener behind onUserInfoUpdated.
        UserInfoManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserInfoManager.getInstance().removeListener(this);
        EventBus.getInstance().unsubscribe(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded with no request-code check here; PhotoUtil decides what to
        // handle.
        PhotoUtil.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onEvent(EventBus.Event event) {
        // a photo picked here (other screens pick photos too)
        if (event.eventId == 108 && pickingCover && event.payload != null) {
            // Cleared before the upload starts, so a second photo event cannot start another task.
            pickingCover = false;
            RcProgressDialog.show(this);
            ThreadPool.getInstance().execute(new SetDefaultCoverTask((File) event.payload));
        } else if (event.eventId == -625) {
            RcProgressDialog.dismiss();
            // event.handled chooses between the success and failure toasts.
            RCToast.show(this, event.handled ? R.string.modify_success : R.string.upload_cover_fail);
        }
    }

    private void showInfo() {
        nickText.setText(nick);
        birthdayText.setText(birthday);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_nick) {
            EditNickAndSignDialogFragment dialog = new EditNickAndSignDialogFragment();
            dialog.title = HSingApplication.getStringRes(R.string.nick);
            dialog.initialText = nick;
            dialog.maxLength = NICK_MAX_LENGTH;
            dialog.callback = this;
            dialog.show(getSupportFragmentManager(), "nick");
        } else if (v.getId() == R.id.rl_birthday) {
            EditBirthdayDialogFragment dialog = new EditBirthdayDialogFragment();
            // The dialog's wheels start from a year-month-day birthday.
            dialog.birthday = !TextUtils.isEmpty(birthday) && birthday.split("-").length == 3 ? birthday : DEFAULT_BIRTHDAY;
            dialog.callback = this;
            dialog.show(getSupportFragmentManager(), "birthday");
        } else if (v.getId() == R.id.rl_cover) {
            // Set before the picker opens, so the photo event that follows is recognised.
            pickingCover = true;
            PhotoUtil.pickPhoto(this, "cover.jpg");
        }
    }

    @Override
    public void onNickSubmitted(String nickName) {
        dismissDialog("nick");
        // Passes the current birthday, so only the nick changes.
        save(nickName, birthday);
    }

    @Override
    public void onBirthdayChanged(String newBirthday) {
        dismissDialog("birthday");
        save(nick, newBirthday);
    }

    private void dismissDialog(String tag) {
        // Looks the dialog up by the tag given in onClick; the instanceof check also covers a null
        // result.
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismissAllowingStateLoss();
        }
    }

    private void save(String newNick, String newBirthday) {
        // The fields and labels take the new values before the server answers.
        nick = newNick;
        birthday = newBirthday;
        showInfo();
        RcProgressDialog.show(this);
        // Sends all three fields at once, with sex unchanged.
        UserInfoManager.getInstance().setUserInfo(nick, sex, birthday);
    }

    @Override
    public void onUserInfoUpdated(boolean result) {
        // Closes the progress dialog opened in save.
        RcProgressDialog.dismiss();
        RCToast.show(this, result ? R.string.modify_success : R.string.modify_fail_retry);
        if (result) {
            // as EditInfoTask tells a saved field: the own space rebinds from the saved user info
            EventBus.getInstance().post(new EventBus.Event(401));
        }
    }
}
