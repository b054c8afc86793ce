/*
 * After the IM SDK reports a successful clear, deletes the local database rows for the opposite
 * uid; on error the local rows are kept.
 */
package com.quavovo.hsing.fragment

import com.tencent.imsdk.v2.V2TIMCallback
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.db.IMMessageDbHelper

public class IMMessageClearCallback(private val fragment: PrivateChatFragment) :
    V2TIMCallback {

    override fun onSuccess() {
        IMMessageDbHelper.getInstance(HSingApplication.getInstance())
            .deleteBySpeakId(fragment.oppositeUid)
    }

    override fun onError(i: Int, s: String?) {
    }

}
