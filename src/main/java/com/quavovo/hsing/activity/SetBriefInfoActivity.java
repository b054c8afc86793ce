/*
 * Runs a four-step wizard by swapping framework fragments into fl_fragment; each step reports back
 * through onFragmentResult, which merges its bundle into info. The last step starts a chain:
 * UserInfoManager saves name, sex, zone and birthday and answers through onUserInfoUpdated, which
 * runs SetPortraitTask on the thread pool. The upload result of that task arrives as event 104 and
 * opens MainActivity. Back moves one step down, and activity and permission results go to the step
 * on screen. The listener and the bus subscription taken in onCreate are released in onDestroy.
 */
package com.quavovo.hsing.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.km.live.R;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.SelectAvatarFragment;
import com.quavovo.hsing.fragment.SelectNameAndBirthdayFragment;
import com.quavovo.hsing.fragment.SelectSexFragment;
import com.quavovo.hsing.fragment.SelectZoneFragment;
import com.quavovo.hsing.model.Zone;
import com.quavovo.hsing.task.SetPortraitTask;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

/**
 * Brief info of a new account, one step a page: sex, name and birthday, zone, avatar. The last
 * step saves the info and the avatar, then the main screen opens.
 */
public class SetBriefInfoActivity extends BasicActivity implements UserInfoManager.ISetUserInfo, EventBus.EventSubscriber {

    /**
     * Steps are numbered 0 to 3, and step never goes past STEP_COUNT - 1.
     */
    private static final int STEP_COUNT = 4;
    /**
     * The values the steps gave so far: key_sex, key_name, key_birthday, key_zone, key_avatar.
     */
    private final Bundle info = new Bundle();
    private int step;
    /**
     * Holds the step on screen, so that activity and permission results can be forwarded to it.
     */
    private Fragment stepFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_brief_info);
        UserInfoManager.getInstance().addListener(this);
        // 104: avatar upload result
        EventBus.getInstance().subscribe(this, 104);
        showStep(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserInfoManager.getInstance().removeListener(this);
        EventBus.getInstance().unsubscribe(this);
    }

    /**
     * A step's result; the last step passes finish true.
     */
    public void onFragmentResult(Bundle args, boolean finish) {
        // A later value replaces an earlier one under the same key, so a step redone after going
        // back overwrites its old answer.
        info.putAll(args);
        if (finish) {
            RcProgressDialog.show(this);
            // A key never given reads as null, or as 0 for key_sex.
            UserInfoManager.getInstance().updateUserInfo(info.getString("key_name"), info.getInt("key_sex"),
                    (Zone) info.getSerializable("key_zone"), info.getString("key_birthday"));
        } else if (step < STEP_COUNT - 1) {
            // Reached only while step is below 3, so a non-final result from the last step does
            // not move past it.
            showStep(step + 1);
        }
    }

    private void showStep(int index) {
        step = index;
        Fragment fragment;
        switch (index) {
            case 0:
                fragment = new SelectSexFragment();
                break;
            case 1:
                fragment = new SelectNameAndBirthdayFragment();
                break;
            case 2:
                fragment = new SelectZoneFragment();
                break;
            // Covers index 3, the avatar step, and any higher index.
            default:
                fragment = new SelectAvatarFragment();
                break;
        }
        // A step shown again starts from the values given so far; the zone step takes the zone's
        // name.
        if (!info.isEmpty()) {
            // The first showing of step 0 has nothing given yet and gets no arguments. Copying
            // keeps info intact: only the copy's key_zone becomes the name text, while info keeps
            // the Zone object that the save reads back.
            Bundle args = new Bundle(info);
            Zone zone = (Zone) info.getSerializable("key_zone");
            args.putString("key_zone", zone != null ? zone.name : "");
            fragment.setArguments(args);
        }
        stepFragment = fragment;
        // getFragmentManager matches the framework Fragment type imported here.
        getFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment).commit();
    }

    /**
     * The avatar step picks its picture through this screen; results go on to the step shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (stepFragment != null) {
            stepFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (stepFragment != null) {
            stepFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // For example, back on step 2 shows step 1 again, filled from info. Only back on step 0
        // leaves the screen.
        if (step > 0) {
            showStep(step - 1);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onUserInfoUpdated(boolean result) {
        if (result) {
            // The portrait upload runs on the thread pool, and the progress dialog stays up until
            // event 104 reports its result.
            ThreadPool.getInstance().execute(new SetPortraitTask());
        } else {
            RcProgressDialog.dismiss();
            RCToast.show(this, R.string.save_artwork_fail);
        }
    }

    @Override
    public void onEvent(EventBus.Event event) {
        if (event.eventId != 104) {
            return;
        }
        RcProgressDialog.dismiss();
        if (!event.handled) {
            RCToast.show(this, R.string.upload_cover_fail);
            return;
        }
        // Both base-info flags are cleared only after the avatar upload succeeds, just before the
        // main screen opens.
        LoginedSPUtil.getInstance2().setSerBaseInfoPhone(false);
        LoginedSPUtil.getInstance2().setSetBaseInfoFb(false);
        ActivityUtil.startActivitySafely(this, new Intent(this, MainActivity.class));
        finish();
    }
}
