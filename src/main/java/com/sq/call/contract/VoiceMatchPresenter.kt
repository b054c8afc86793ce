/*
 * Exposes four LiveData values to a voice-match screen: the wallet coin balance, an icon-prefixed
 * chat topic, a countdown-finished signal and a list of call tips. Wallet info is loaded in a
 * coroutine and, on request, reloaded every 60 seconds by relaunching itself. The topic and the
 * tips come from HTTP requests whose callbacks parse the JSON and set a value only on a successful
 * response carrying data. The methods do not depend on each other, so they can be called in any
 * order.
 */
package com.sq.call.contract

import android.text.Spannable
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ImageSpan
import androidx.lifecycle.MutableLiveData
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.km.base.ui.BaseScopePresenter
import com.km.base.ui.BaseView
import com.km.live.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.GiftManager
import com.quavovo.hsing.utils.gson.JsonParser
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.NetApi
import com.quavovo.hsing.utils.net.OnHttpsListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Response

class VoiceMatchPresenter : BaseScopePresenter<BaseView>() {
    val topicText = MutableLiveData<Spannable>()

    val balance = MutableLiveData<Int>()

    val delayedTime = MutableLiveData<Int>()

    val callTips = MutableLiveData<List<String>>()

    /**
     * With delay true, it waits 60000 ms after starting the load and then calls itself, launching
     * a new coroutine; this code has no other stop condition, so the loop ends only when the
     * coroutine is cancelled. With false, it loads once.
     */
    fun pollWalletInfo(delay: Boolean) {
        launch {
            GiftManager.getInstance().loadWalletInfo(object : GiftManager.IWalletCallback {
                override fun onWalletResult(coin: Int, dollar: Int, exchangeCoin: Int, exchangeDollar: String?) {
                    // Only the coin amount is published; dollar and exchange values are dropped.
                    balance.value = coin
                }
            })
            if (delay) {
                delay(60 * 1000)
                pollWalletInfo(true)
            }
        }
    }

    fun reqChatTopic() {
        HttpsUtils.sendRequest(ApiUtils.buildUrl("heartmatch.getTalkTopic"),
                object : HttpsUtils.OnHttpsRequestListener<String?> {
                    override fun onResult(status: Int, res: String?, requestId: Int, obj: Any?) {
                        val result = res as String?
                        if (status == 200) {
                            val data: BaseRes<Map<String, Any?>>? = JsonParser.fromJson(result,
                                    object : TypeToken<BaseRes<Map<String, Any?>>>() {}.type
                            )
                            // The topic is accepted only on success with a non-empty "topic"
                            // string; a missing key gives null, which TextUtils.isEmpty treats as
                            // empty.
                            if (data?.isSuccess == true
                                    && !TextUtils.isEmpty(data.response_data?.get("topic")?.toString())
                            ) {
                                // The one-character "a" is a placeholder that the ImageSpan, set
                                // over 0..length (0..1), draws as the topic icon; for topic
                                // "Hobbies" the text becomes "a  Hobbies", shown as icon, two
                                // spaces, then "Hobbies".
                                val prefix = SpannableStringBuilder().append("a")
                                val image = ImageSpan(
                                        HSingApplication.getInstance(),
                                        R.drawable.match_icon_chat_topic
                                )
                                prefix.setSpan(
                                        image,
                                        0,
                                        prefix.length,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                prefix.append("  ")
                                prefix.append(data.response_data?.get("topic")?.toString())
                                topicText.setValue(prefix)
                            }
                        }
                    }

                })
    }

    //65秒后通知计时结束
    fun starDelayedTime() {
        launch {
            delay(65 * 1000)
            // The value 0 is only a signal; each call starts its own 65-second timer, so two calls
            // emit twice.
            delayedTime.value = 0
        }
    }

    fun reqCallTips() {
        HttpsUtils.request(HttpsUtils.getRequestBuilder(ApiUtils.buildUrl(
                NetApi.QUERY_VOICE_CALL_TIPS)).build(), CallTipsListener(this))
    }

    /**
     * Parses the body itself in onTransformRes, then onResult hands the list to the presenter it
     * holds.
     */
    private class CallTipsListener(val v: VoiceMatchPresenter) : OnHttpsListener<BaseRes<List<String>>>() {
        override fun onTransformRes(response: Response?, isCache: Boolean): BaseRes<List<String>>? {
            val reader = JsonReader(response!!.body!!.charStream())
            val original: BaseRes<HashMap<String, Any?>>? = JsonParser.fromJson(
                    reader,
                    object : TypeToken<BaseRes<HashMap<String, Any?>>>() {}.type
            )
            // Only the status is copied; response_data stays unset unless the original succeeded
            // with data, so onResult then publishes nothing.
            val data = BaseRes<List<String>>()
            data.response_status = original!!.response_status
            if (original.isSuccess && original.response_data != null) {
                // Gson reads "text" into a generic object inside the map, so it is written back to
                // JSON and parsed again as a string list, e.g. {"text":["hi","hey"]} gives
                // ["hi","hey"]; an absent "text" gives an empty list.
                val text: List<String>? = JsonParser.fromJson(
                        JsonParser.toJson(original.response_data!!.get("text")),
                        object : TypeToken<List<String?>?>() {}.type
                )
                data.response_data = if (text == null) ArrayList() else text
            }
            response.close()
            return data
        }

        override fun onFailure(status: Int, failMessage: String?, requestId: Int, obj: Any?) {
        }

        override fun onResult(status: Int, result: BaseRes<List<String>>?, requestId: Int, obj: Any?) {
            result?.response_data?.let {
                // A successful response with no "text" still publishes an empty list.
                v.callTips.value = it
            }
        }
    }
}
