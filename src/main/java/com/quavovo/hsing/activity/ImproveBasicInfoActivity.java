/*
 * Runs a step-by-step profile setup: an optional country step, then nickname, gender, birthday and
 * photo, and a question step when gender is 1. Each fragment reports its submit through onClick,
 * which stores the value from the view's tag and calls showFragment for the next step.
 * onBackPressed walks the chain backwards, finding the current fragment by its class-name tag. The
 * birthday step saves through UserInfoManager and continues in onUserInfoUpdated; after the photo
 * step starts SetPortraitTask, the next step is chosen when EventBus event 104 arrives. An
 * entryIndex of 4 opens straight on the question step, with an action item that changes
 * openQuestionState through the server.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.ActionMenuView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.account.entity.AreaInfo;
import com.sq.config.EnvConfig;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.BasicPhotoDialogFrgament;
import com.quavovo.hsing.fragment.BindCountryFragment;
import com.quavovo.hsing.task.SetPortraitTask;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.DeviceUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.PhotoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcProgressDialog;

import java.io.File;
import java.util.HashMap;

/**
 * 完善基础信息(包括昵称、性别、生日、头像)
 */

public class ImproveBasicInfoActivity extends BasicUmengReportActivity implements View.OnClickListener,
        EventBus.EventSubscriber, UserInfoManager.ISetUserInfo {

    /**
     * Step fragments are created once in onCreate; their class names are the tags that
     * onBackPressed and onCreateOptionsMenu look up to tell which step is showing.
     */
    public BasicInfoNickFragment nickFragment;
    public BasicInfoGenderFragment genderFragment;
    public BasicInfoBirthdayFragment birthdayFragment;
    public BasicInfoPhotoFragment photoFragment;
    public BasicInfoQuestionFragment questionFragment;
    public BasicPhotoDialogFrgament photoDialog;

    /**
     * Values are read from the submit views' tags as each step completes; gender also picks the
     * branch after event 104, where 1 leads to the question step.
     */
    public String nickname;
    public int gender;
    public String birthday;
    public File photoFile;
    public String question;
    /**
     * Default for entryIndex, and also passed as the last argument to ToolBarUtil. Entry 0 means
     * finishing the flow opens MainActivity and reports registerFinish.
     */
    public static final int UNSET_INDEX = 0;

    /**
     * Read from the extra_index intent extra; 4 starts on the question step and enables the
     * open-question menu item.
     */
    public int entryIndex;

    /**
     * Last values the server accepted, copied in onUserInfoUpdated. savedGender -1 means nothing
     * has been saved yet, which forces the birthday step to call UserInfoManager.
     */
    public String savedNickname;
    public int savedGender = -1;
    public String savedBirthday;

    /**
     * Type sent in user.setCurrentAQuestionType, defaulting to 1 from extra_open_q;
     * onCreateOptionsMenu marks the menu item selected exactly when this is 1.
     */
    public int openQuestionState;
    /**
     * Action view of the inflated menu_open_q item. It stays null until onCreateOptionsMenu runs
     * with entryIndex 4, which uses that null to inflate only once.
     */
    public TextView openQuestionItem;
    public ActionMenuView actionMenuView;
    /**
     * Question passed in extra_question for entryIndex 4; a non-empty edit that differs from it
     * triggers the unsaved-question dialog on back.
     */
    public String originalQuestion;

    //国家相关参数信息
    public BindCountryFragment countryFragment;
    /**
     * Set from the BindCountryActivity result (request 1000, result 1101) and sent as countryCode
     * by the next-step button.
     */
    public AreaInfo selectedArea;


    @Override
    public void onEvent(EventBus.Event event) {
        switch (event.eventId) {
            case 108: {
                // Event 108 is only taken when its extra equals 13765, the request code
                // onActivityResult hands to PhotoUtil. A null payload keeps the current photo.
                if (!Integer.valueOf(13765).equals(event.extra)) {
                    return;
                }
                File imageFile = (File) event.payload;
                if (null != imageFile) {
                    photoFile = imageFile;
                    photoFragment.setImage(photoFile);
                }
                break;
            }
            case 104: {
                // Every 104 event closes the progress dialog first, including on the error return.
                RcProgressDialog.dismiss();
                if (event.showErrorIfAny()) {
                    RCToast.show(this, R.string.upload_cover_fail);
                    return;
                }
                // When handled, gender 1 continues to the question step with a close icon; any
                // other gender ends the flow at MainActivity with registerFinish reported. An
                // unhandled event shows the same failure toast as an error.
                if (event.handled) {
                    if (gender == 1) {
                        showFragment(questionFragment);
                        ToolBarUtil.setTitleAndBack(getToolbar(), this, "", getResources().getDrawable(R.drawable.back_close),
                                navigationClickListener, UNSET_INDEX);
                        // This makes Android rebuild the options menu, so onCreateOptionsMenu can
                        // show the open-question item for the now-visible question step when
                        // entryIndex is 4.
                        invalidateOptionsMenu();
                    } else {
                        startActivity(new Intent(ImproveBasicInfoActivity.this, MainActivity.class));
                        reportRegisterFinish();
                        finish();
                    }
                }
                else {
                    int arg1 = (Integer) event.extra;
                    RCToast.show(this, R.string.upload_cover_fail);
                }
                break;
            }
        }
    }

    public void onSelectionStart() {
    }

    public void onSelectionEnd() {

    }

    /**
     * UserInfoManager calls this after the birthday step's setUserInfo. On success the submitted
     * values become the saved ones, so resubmitting identical values skips the request, and the
     * app-wide sex field is updated before the photo step. On failure the user stays on the
     * birthday step with a toast.
     */
    @Override
    public void onUserInfoUpdated(boolean isSuccess) {
        RcProgressDialog.dismiss();
        if (isSuccess) {
            savedNickname = nickname;
            savedGender = gender;
            savedBirthday = birthday;
            HSingApplication.getInstance().sex = savedGender;
            showFragment(photoFragment);
        }
        else {
            RCToast.show(HSingApplication.getInstance(), R.string.save_artwork_fail);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 13765 results are forwarded to PhotoUtil. 1000 is the code used when opening
        // BindCountryActivity, and its area_info extra is read only with result code 1101.
        if (requestCode == 13765) {
            PhotoUtil.handleActivityResult(13765, requestCode, resultCode, data);
        } else if (requestCode == 1000 && resultCode == 1101) {
            selectedArea = data.getParcelableExtra("area_info");
            countryFragment.setSelectedArea(selectedArea);
        }
    }

    @Override
    public void onBackPressed() {
        // Branches test which step fragment is currently registered under its tag and show the
        // previous step, in reverse forward order; anything unmatched falls to the default back
        // handling.
        if (getSupportFragmentManager().findFragmentByTag(nickFragment.getClass().getName()) != null && countryFragment != null) {
            // The country step is the first step, so its back view is hidden on return.
            showFragment(countryFragment);
            // 隐藏返回键
            View viewById = findViewById(R.id.back);
            if (viewById != null) {
                viewById.setVisibility(View.GONE);
            }
        } else if (getSupportFragmentManager().findFragmentByTag(genderFragment.getClass().getName()) != null) {
            ReportUtil.recordClick(820);
            showFragment(nickFragment);
            // Without a country step the nickname step is the first one, so its back view is
            // hidden again.
            if (countryFragment == null) {
                // 隐藏返回键
                View viewById = findViewById(R.id.back);
                if (viewById != null) {
                    viewById.setVisibility(View.GONE);
                }
            }
        } else if (getSupportFragmentManager().findFragmentByTag(birthdayFragment.getClass().getName()) != null) {
            ReportUtil.recordClick(825);
            showFragment(genderFragment);
        } else if (getSupportFragmentManager().findFragmentByTag(photoFragment.getClass().getName()) != null) {
            ReportUtil.recordClick(831);
            showFragment(birthdayFragment);
        } else if (getSupportFragmentManager().findFragmentByTag(questionFragment.getClass().getName()) != null) {
            // With entryIndex 4 and no text, or with a non-empty edit differing from a non-empty
            // originalQuestion, a confirm dialog asks first: $3 and $7 stay, while $4 and $8
            // leave. Otherwise the activity finishes.
            if (entryIndex == 4 && TextUtils.isEmpty(questionFragment.questionText)) {
                RcConfirmDialog dialog = new RcConfirmDialog(ImproveBasicInfoActivity.this);
                dialog.setTitle(HSingApplication.getStringRes(R.string.question_not_edit));
                dialog.setMessage(HSingApplication.getStringRes(R.string.question_not_edit_tip));
                dialog.setMessageGravity(Gravity.CENTER);
                dialog.setPositiveButton(HSingApplication.getStringRes(R.string.think), new ImproveBasicInfoActivity$3(this));
                dialog.setNegativeButton(HSingApplication.getStringRes(R.string.confirm1), new ImproveBasicInfoActivity$4(this));
                dialog.show();
            } else if (!TextUtils.isEmpty(questionFragment.questionText) && !TextUtils.isEmpty(originalQuestion) &&
                    !questionFragment.questionText.equals(originalQuestion)) {
                RcConfirmDialog dialog = new RcConfirmDialog(this);
                dialog.setTitle(HSingApplication.getStringRes(R.string.question_not_save));
                dialog.setMessage(HSingApplication.getStringRes(R.string.question_not_edit_tip));
                dialog.setMessageGravity(Gravity.CENTER);
                dialog.setPositiveButton(HSingApplication.getStringRes(R.string.think), new ImproveBasicInfoActivity$7(this));
                dialog.setNegativeButton(HSingApplication.getStringRes(R.string.confirm1), new ImproveBasicInfoActivity$8(this));
                dialog.show();
            } else {
                if (entryIndex == UNSET_INDEX) {
                    ReportUtil.recordClick(834);
                    startActivity(new Intent(ImproveBasicInfoActivity.this, MainActivity.class));
                    reportRegisterFinish();
                }
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The click is tracked after the switch for every id, matched or not.
        switch (view.getId()) {
            case R.id.iv_nick_submit:   //昵称输入完成
                nickname = (String) view.getTag();
                showFragment(genderFragment);
                // Leaving the nickname step shows the back view only when there is no country
                // step; with one, ImproveBasicInfoActivity$9 already revealed it.
                if (countryFragment == null){
                    View viewById = findViewById(R.id.back);
                    if (viewById != null) {
                        viewById.setVisibility(View.VISIBLE);
                    }
                }
                ReportUtil.recordClick(817);
                break;
            case R.id.iv_gender_submit:   //性别选择完成
                gender = (Integer) view.getTag();
                showFragment(birthdayFragment);
                ReportUtil.recordClick(821);
                break;
            case R.id.iv_birthday_submit:   //生日选择完成
                birthday = (String) view.getTag();
                // If the server already holds these exact three values (for example, after going
                // back from the photo step without changes), the photo step is shown with no
                // request. Otherwise the request runs under a progress dialog and
                // onUserInfoUpdated continues.
                if (!TextUtils.isEmpty(savedNickname) && savedGender != -1 &&
                        !TextUtils.isEmpty(savedBirthday) && savedNickname.equals(nickname) &&
                        savedBirthday.equals(birthday) && savedGender == gender) {
                    showFragment(photoFragment);
                }
                else {
                    RcProgressDialog.show(this);
                    UserInfoManager.getInstance().setUserInfo(nickname, gender, birthday);
                }
                ReportUtil.recordClick(826);
                break;
            case R.id.rl_photo:   //选择相册或者拍照
                ReportUtil.recordClick(828);
                ReportUtil.recordClick(829);
                photoDialog.showForGender(gender, getSupportFragmentManager());
                break;
            case R.id.iv_photo_submit:   //图片按钮被点击
                RcProgressDialog.show(this);
                // The task runs on ThreadPool off the main thread; the progress dialog stays up
                // until something dismisses it, as onEvent case 104 does.
                ThreadPool.getInstance().execute(new SetPortraitTask());
                ReportUtil.recordClick(832);
                break;
            case R.id.iv_question_submit:   //问题选择完成
                question = (String) view.getTag();
                RcProgressDialog.show(this);
                // ImproveBasicInfoActivity$10 closes the progress dialog and leaves the activity
                // when the reply's is_ok is 1.
                setQuestionCall();
                ReportUtil.recordClick(838);
                break;
            case R.id.tv_next_step: {
                RcProgressDialog.show(this);
                // selectedArea must already be set from a request-1000 result;
                // ImproveBasicInfoActivity$9 handles the reply.
                int areaId = selectedArea.area_id;
                HashMap<String, Object> areaParams = ApiUtils.newRequestParams("user.setUArCountry");
                areaParams.put("countryCode", areaId);
                HttpsUtils.request(Constants.indexPhpUrl, areaParams, 0, new ImproveBasicInfoActivity$9(this));
                break;
            }
            case R.id.tv_select_country:
                // 1000 is the request code onActivityResult checks for the chosen area.
                startActivityForResult(new Intent(this,BindCountryActivity.class), 1000);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().getDecorView();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // The country step exists only when EnvConfig.getAreaType() is 3 and LoginedSPUtil reports
        // a country or area still to bind; other methods treat a null countryFragment as having no
        // country step.
        countryFragment = (EnvConfig.getAreaType() == 3 && (LoginedSPUtil.getInstance2().needBindCountry() || LoginedSPUtil.getInstance2().needBindArea())) ? new BindCountryFragment() : null;
        if (countryFragment != null) {
            countryFragment.clickListener = ImproveBasicInfoActivity.this;
        }
        nickFragment = new BasicInfoNickFragment();
        nickFragment.submitListener = this;
        genderFragment = new BasicInfoGenderFragment();
        genderFragment.submitListener = this;
        birthdayFragment = new BasicInfoBirthdayFragment();
        birthdayFragment.submitListener = this;
        photoFragment = new BasicInfoPhotoFragment();
        photoFragment.clickListener = ImproveBasicInfoActivity.this;
        questionFragment = new BasicInfoQuestionFragment();
        questionFragment.submitClickListener = this;
        photoDialog = new BasicPhotoDialogFrgament();
        // Subscribes to events 108 and 104 and registers with UserInfoManager without duplicates;
        // onDestroy undoes both.
        EventBus.getInstance().subscribe(this, 108, 104);
        UserInfoManager manager = UserInfoManager.getInstance();
        if (!manager.listeners.contains(this)) {
            manager.listeners.add(this);
        }
        // Missing extras give entryIndex 0 and openQuestionState 1.
        entryIndex = getIntent().getIntExtra("extra_index", UNSET_INDEX);
        openQuestionState = getIntent().getIntExtra("extra_open_q", 1);
        // Entry 4 jumps to the question step with a close icon, prefilled from extra_question.
        // Every other entry starts on the country step if present, else on nickname, with the back
        // view hidden.
        if (entryIndex == 4){
            ToolBarUtil.setTitleAndBack(getToolbar(), this, "", getResources().getDrawable(R.drawable.back_close),
                    navigationClickListener, UNSET_INDEX);
            showFragment(questionFragment);
            invalidateOptionsMenu();
            originalQuestion = getIntent().getStringExtra("extra_question");
            questionFragment.questionText = originalQuestion;
        }else {
            ToolBarUtil.setTitleWithIconBack(getToolbar(), this, "", navigationClickListener, UNSET_INDEX);
            // 隐藏返回键
            View viewById = findViewById(R.id.back);
            if (viewById != null) {
                viewById.setVisibility(View.GONE);
            }
            showFragment(null != countryFragment ? countryFragment : nickFragment);
        }

        actionMenuView = findViewById(R.id.action);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only entryIndex 4 gets the open-question item. It is built once; on each rebuild its
        // visibility follows whether the question step is showing, and its selection follows
        // openQuestionState being 1.
        if (entryIndex == 4){
            if (openQuestionItem == null){
                final MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.menu_open_q, actionMenuView.getMenu());
                final MenuItem navigationItem = actionMenuView.getMenu().findItem(R.id.menu_open_q);
                openQuestionItem = (TextView) navigationItem.getActionView();
                openQuestionItem.setText(HSingApplication.getStringRes(R.string.pair_question_answer));
                openQuestionItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // From state 1 the target is 2, which setQuestionState sends at once.
                        // State 2 shows a confirm dialog instead, where $5 keeps the state and $6
                        // sends a request. Any other state targets 1.
                        int targetState = openQuestionState == 1 ? 2 : 1;
                        if (openQuestionState == 2){
                            RcConfirmDialog dialog = new RcConfirmDialog(ImproveBasicInfoActivity.this);
                            dialog.setTitle(HSingApplication.getStringRes(R.string.question_close_tip1));
                            dialog.setMessage(HSingApplication.getStringRes(R.string.question_close_tip2));
                            dialog.setMessageGravity(Gravity.CENTER);
                            dialog.setPositiveButton(HSingApplication.getStringRes(R.string.i_whant_use),
                                    new ImproveBasicInfoActivity$5(ImproveBasicInfoActivity.this));
                            dialog.setNegativeButton(HSingApplication.getStringRes(R.string.confirm1),
                                    new ImproveBasicInfoActivity$6(ImproveBasicInfoActivity.this));
                            dialog.show();
                        }
                        else {
                            setQuestionState(targetState);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

            openQuestionItem.setVisibility(getSupportFragmentManager().findFragmentByTag(questionFragment.getClass().getName()) != null
                    ? View.VISIBLE : View.GONE);
            openQuestionItem.setSelected(openQuestionState == 1);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Both singletons hold this activity, so removing it here stops events and user-info
        // callbacks from reaching a destroyed activity.
        super.onDestroy();
        EventBus.getInstance().unsubscribe(this);
        UserInfoManager.getInstance().listeners.remove(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes are ignored, and super is not called.
        switch (requestCode) {
            case 101:
                // The camera permission PhotoUtil asks for before taking a photo.
                PhotoUtil.onCameraPermissionResult(grantResults, this);
                break;
        }
    }

    /**
     * Replaces whatever occupies fl_fragment and tags the new fragment with its class name.
     * commitAllowingStateLoss lets this run from network and event callbacks after state is saved
     * without throwing, though the change may then be lost on restore. fragment must be non-null
     * because getClass is called on it.
     */
    public final void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fl_fragment, fragment, fragment.getClass().getName());
        ft.commitAllowingStateLoss();
    }

    public void reportRegisterFinish() {
        // Tells the server registration finished, sending the device id; no listener is passed, so
        // nothing here handles the reply.
        HashMap<String, Object> params = ApiUtils.newRequestParams("user.registerFinish");
        params.put("deviceId", DeviceUtil.getDeviceId(HSingApplication.getInstance()));
        HttpsUtils.request(params, null);
    }

    public void setQuestionState(final int targetState) {
        // targetState also goes as the request code, which ImproveBasicInfoActivity$2 stores as
        // openQuestionState when the reply arrives.
        final HashMap<String, Object> params = ApiUtils.newRequestParams("user.setCurrentAQuestionType");
        params.put("type", targetState);
        RcProgressDialog.show(this);
        HttpsUtils.request(params, targetState, new ImproveBasicInfoActivity$2(this));
    }

    void setQuestionCall(){
        // Sends the question from the last question submit; ImproveBasicInfoActivity$10 dismisses
        // the progress dialog that onClick showed.
        HashMap<String, Object> params = ApiUtils.newRequestParams("user.setCurrentQuest");
        params.put("question", question);
        HttpsUtils.request(params, new ImproveBasicInfoActivity$10(this));
    }

}
