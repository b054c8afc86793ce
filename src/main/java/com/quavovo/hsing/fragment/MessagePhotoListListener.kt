/*
 * Serializes a successful PhotoListBean reply back to JSON, stores it in the given message's
 * localCustomData, and then redraws the fragment's whole list.
 */
package com.quavovo.hsing.fragment

import com.tencent.imsdk.v2.V2TIMMessage
import com.quavovo.hsing.model.PhotoListBean
import com.quavovo.hsing.utils.gson.JsonParser
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

public class MessagePhotoListListener(
    private val fragment: PrivateChatFragment,
    private val data: V2TIMMessage?
) : OnHttpsListener<BaseRes<PhotoListBean>>() {

    override fun onResult(status: Int, response: BaseRes<PhotoListBean>?, requestId: Int, requestData: Any) {
        updateMessageData(status, response as BaseRes<PhotoListBean>)
    }

    override fun onFailure(
        status: Int,
        response: String?,
        requestId: Int,
        requestData: Any
    ) {
    }

    private fun updateMessageData(statusCode: Int, response: BaseRes<PhotoListBean>) {
        if (statusCode == 200 && response.isSuccess()) {
            // With no message given, or with a reply that is not 200 and successful, nothing
            // changes; onFailure ignores failures as well.
            data?.apply {
                localCustomData = JsonParser.toJson(response.response_data as PhotoListBean)
                fragment.adapter!!.notifyDataSetChanged()
            }
        }
    }

}
