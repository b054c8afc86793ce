/*
 * Shows the activity's add-photo tip when personal info exists and getAudit_avatar() is anything
 * but 1, and hides it otherwise, including when the info is null.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.NewUserInfoUtil;

public class MyMakeFilterCardActivity$2 implements NewUserInfoUtil.IPersonalInfoCallback {
            /**
             * Must be set before onPersonalInfo runs, since both branches dereference it.
             */
            public MyMakeFilterCardActivity activity;

            @Override
            public void onPersonalInfo(NewUserInfo info) {
                if (info != null && info.getAudit_avatar() != 1) {
                    activity.llAddPhotoTip.setVisibility(View.VISIBLE);
                } else {
                    activity.llAddPhotoTip.setVisibility(View.GONE);
                }
            }
        }
