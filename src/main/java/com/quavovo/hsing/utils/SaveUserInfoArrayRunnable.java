/*
 * Runnable that saves each NewUserInfo held in a SparseArray through NewUserInfoUtil.saveUserInfo,
 * so each reaches both memory and the database; a null array does nothing.
 */
package com.quavovo.hsing.utils;

import android.util.SparseArray;

import com.quavovo.hsing.model.NewUserInfo;

class SaveUserInfoArrayRunnable implements Runnable {
    SparseArray userInfos;
    NewUserInfoUtil util;

    SaveUserInfoArrayRunnable(NewUserInfoUtil newUserInfoUtil, SparseArray sparseArray) {
        this.util = newUserInfoUtil;
        this.userInfos = sparseArray;
    }

    public void run() {
        if (this.userInfos != null) {
            int size = this.userInfos.size();
            for (int i = 0; i < size; i++) {
                // Values are cast to NewUserInfo and the keys are ignored; a null value would fail
                // inside saveUserInfo.
                this.util.saveUserInfo((NewUserInfo) this.userInfos.valueAt(i));
            }
        }
    }
}
