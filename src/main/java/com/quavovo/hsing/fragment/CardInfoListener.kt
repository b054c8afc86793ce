/*
 * Copies the card count and balance from a successful response into the fragment's chatCardCount
 * and balanceCount; failures change nothing.
 */
package com.quavovo.hsing.fragment

import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener
import java.util.HashMap

class CardInfoListener(
    private val fragment: PrivateChatFragment
) : OnHttpsListener<BaseRes<HashMap<Any, Any>>>() {

    private fun updateCardAndBalance(res: BaseRes<HashMap<Any, Any>>) {
        try {
            if (res.isSuccess()) {
                // Each value goes through parseDoubleSafe and is then truncated, so "12.7" becomes
                // 12. A missing key throws at !!, and the catch prints it; if chatCardCnt is
                // missing, balance is skipped too.
                fragment.chatCardCount = Utils.parseDoubleSafe((res.response_data as HashMap<Any, Any>)["chatCardCnt"]!!.toString()).toInt()
                fragment.balanceCount = Utils.parseDoubleSafe((res.response_data as HashMap<Any, Any>)["balance"]!!.toString()).toInt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    public override fun onResult(
        i: Int,
        o: BaseRes<HashMap<Any, Any>>?,
        i1: Int,
        o1: Any?
    ) {
        updateCardAndBalance(o as BaseRes<HashMap<Any, Any>>)
    }

    override fun onFailure(
        i: Int,
        s: String?,
        i1: Int,
        o: Any?
    ) {
    }
}
