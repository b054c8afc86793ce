/*
 * Receives the asynchronous user-info result for a private chat, stores it on the fragment and
 * decides whether the follow button shows.
 */
package com.quavovo.hsing.dialog;

import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.NewUserInfoUtil;

public class RoomChatDialogFragment$6 implements NewUserInfoUtil.OnGetUserInfoCallback {
    public final RoomChatDialogFragment fragment;
    /**
     * The uid that the request was made for; the 10000 check uses this value.
     */
    public final int uid;

    public RoomChatDialogFragment$6(RoomChatDialogFragment dialogFragment, int number) {
        fragment = dialogFragment;
        uid = number;
    }

    @Override
    public void onUserInfoResult(boolean success, NewUserInfo newUserInfo, Object extra) {
        fragment.userInfo = newUserInfo;
        TextView followText = fragment.followText;
        int visibility;
        // Follow shows only when uid is not 10000, info arrived, friend is neither 1 nor 2, and
        // cp_info is absent or its cp_uid differs from the current user's uid. showPrivateChat
        // runs the same test synchronously.
        if (uid != 10000 && newUserInfo != null && newUserInfo.getFriend() != 1 && newUserInfo.getFriend() != 2) {
            NewUserInfo.CpInfo cp_info = fragment.userInfo.cp_info;
            if (cp_info == null || cp_info.cp_uid != HSingApplication.getInstance().getUid()) {
                // 0 is View.VISIBLE and 8 is View.GONE.
                visibility = 0;
            } else {
                visibility = 8;
            }
        } else {
            visibility = 8;
        }
        followText.setVisibility(visibility);
    }
}
