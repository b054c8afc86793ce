/*
 * Parses the text of a 200 reply as a JSON object and passes it to JSONUtil.parse; other statuses
 * are ignored, parse errors are printed, and the fragment argument is not kept.
 */
package com.quavovo.hsing.fragment

import com.quavovo.hsing.utils.JSONUtil
import com.quavovo.hsing.utils.net.HttpsUtils
import org.json.JSONObject

public class JsonResultListener(fragment: PrivateChatFragment) : HttpsUtils.OnHttpsRequestListener<Any?> {

    override fun onResult(status: Int, response: Any?, requestId: Int, requestData: Any?) {
        handleJsonResult(status, response as String)
    }

    private fun handleJsonResult(status: Int, response: String) {
        if (status == 200) {
            try {
                val json = JSONObject(response)
                JSONUtil.parse(json)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
