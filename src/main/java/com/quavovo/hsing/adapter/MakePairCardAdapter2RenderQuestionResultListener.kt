/*
 * Handles the answered-already check started by MakePairCardAdapter2RenderQuestionClickListener.
 * It reads the integer response_data and either opens the answer screen for the card's question or
 * shows a toast, taking context and card data from that click listener.
 */
package com.quavovo.hsing.adapter

import com.km.live.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.MakePairAnswerActivity
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.RCToast

class MakePairCardAdapter2RenderQuestionResultListener
    (
    val clickListener: MakePairCardAdapter2RenderQuestionClickListener
) : OnHttpsListener<BaseRes<Int>>() {
    override fun onResult(errCode: Int, result: BaseRes<Int>?, wtf: Int, extra: Any?) {
        val res = result as BaseRes<Int>?
        var flag = res?.response_data as Int?
        if (flag == null) flag = 0
        // A null result or null response_data counts as 0. Only 1 shows the toast, and every other
        // value opens the answer screen with qid, uid, question and avatar.
        if (flag != 1) {
            MakePairAnswerActivity.start(
                clickListener.context,
                clickListener.data.qid,
                clickListener.data.uid,
                clickListener.data.question,
                clickListener.data.avatar
            )
        } else {
            RCToast.show(
                clickListener.context,
                null,
                null,
                HSingApplication.getStringRes(R.string.you_have_answered)
            )
        }
    }

    // A failed request gives no feedback to the user.
    override fun onFailure(errCode: Int, errMsg: String?, wtf: Int, extra: Any?) {}
}
