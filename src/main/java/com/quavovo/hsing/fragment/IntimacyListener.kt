/*
 * Receives the raw response of an intimacy request and copies its relation, value, value_all and
 * total fields into the fragment's userInfo.intimacy.
 */
package com.quavovo.hsing.fragment

import com.quavovo.hsing.model.NewUserInfo
import com.quavovo.hsing.utils.JSONUtil
import com.quavovo.hsing.utils.net.HttpsUtils
import org.json.JSONException
import org.json.JSONObject

class IntimacyListener(
    private val fragment: PrivateChatFragment
) : HttpsUtils.OnHttpsRequestListener<String?> {

    private fun handleIntimacyResponse(
        statusCode: Int,
        responseString: String?
    ) {
        // Non-200 responses, and responses that arrive after the fragment is detached, are
        // ignored.
        if (statusCode != 200 || fragment.isDetached) {
            return
        }

        try {
            val intimacy = JSONUtil.getObjectData(JSONObject(responseString))
            if (intimacy != null) {
                // Without userInfo there is nowhere to store the data. A missing intimacy bean is
                // created first. Absent keys get the org.json opt defaults, so total becomes 0.
                val userInfo = fragment.userInfo ?: return
                if (userInfo.intimacy == null) {
                    userInfo.intimacy = NewUserInfo.IntimacyBean()
                }
                userInfo.intimacy.relation = intimacy.optString("relation")
                userInfo.intimacy.value = intimacy.optString("value")
                userInfo.intimacy.value_all = intimacy.optString("value_all")
                userInfo.intimacy.total = intimacy.optInt("total")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onResult(
        i: Int,
        o: String?,
        i1: Int,
        o1: Any?
    ) {
        handleIntimacyResponse(i, o as String?)
    }
}
