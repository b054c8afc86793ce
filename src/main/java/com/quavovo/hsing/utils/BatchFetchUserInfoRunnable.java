/*
 * Runnable that passes its user id list to NewUserInfoUtil.batchFetchUserInfo so the batched
 * lookup can be handed to an executor; the returned list is discarded.
 */
package com.quavovo.hsing.utils;

import java.util.ArrayList;

class BatchFetchUserInfoRunnable implements Runnable {
    ArrayList userIds;
    NewUserInfoUtil util;

    BatchFetchUserInfoRunnable(NewUserInfoUtil newUserInfoUtil, ArrayList arrayList) {
        this.util = newUserInfoUtil;
        this.userIds = arrayList;
    }

    public void run() {
        this.util.batchFetchUserInfo(this.userIds);
    }
}
