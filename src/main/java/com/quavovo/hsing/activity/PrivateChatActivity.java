/*
 * Sets the toolbar title from whatever user info NewUserInfoUtil returns at once; when the info is
 * fetched, onUserInfoResult sets the title again. The chat fragment is added only on a fresh
 * start, because after recreation the fragment manager restores the existing one with its
 * arguments.
 */
package com.quavovo.hsing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.km.live.R;
import com.quavovo.hsing.fragment.PrivateChatFragment;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ToolBarUtil;

/**
 * Private chat with the user "opposite_uid": hosts PrivateChatFragment, which gets the intent
 * extras as its arguments, under a toolbar titled with that user's nick.
 */
public class PrivateChatActivity extends BasicActivity implements NewUserInfoUtil.OnGetUserInfoCallback {

    public static void start(Context context, int uid) {
        Intent intent = new Intent(context, PrivateChatActivity.class);
        intent.putExtra("opposite_uid", uid);
        ActivityUtil.startActivitySafely(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        int uid = getIntent().getIntExtra("opposite_uid", 0);
        // A null result leaves the title empty until onUserInfoResult brings the info.
        NewUserInfo userInfo = NewUserInfoUtil.getInstance().getUserInfo(uid, this, null);
        showNick(userInfo);
        if (savedInstanceState == null) {
            PrivateChatFragment fragment = new PrivateChatFragment();
            fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the chat's photo pick is started for this activity: its fragment handles the result
        getSupportFragmentManager().findFragmentById(R.id.fl_fragment).onActivityResult(requestCode, resultCode, data);
    }

    private void showNick(NewUserInfo userInfo) {
        ToolBarUtil.setTitleWithListener(getToolbar(), this, userInfo != null ? userInfo.getNick() : "", navigationClickListener);
    }

    @Override
    public void onUserInfoResult(boolean success, NewUserInfo userInfo, Object tag) {
        // isActive drops a callback that arrives after the screen has gone. A result with no info
        // leaves the current title in place.
        if (userInfo != null && isActive()) {
            showNick(userInfo);
        }
    }
}
