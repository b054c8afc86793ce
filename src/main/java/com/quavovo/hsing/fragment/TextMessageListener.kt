/*
 * Turns a text supplied by the server into a chat entry shown only on this device. A status other
 * than 200, or an unsuccessful envelope, stops early. Otherwise a non-empty "txt" value becomes a
 * custom message of type 204 whose payload holds the text under "text". The message is marked with
 * the local user as sender and appended straight to the fragment's list.
 */
package com.quavovo.hsing.fragment

import android.text.TextUtils
import com.tencent.imsdk.v2.V2TIMManager
import com.quavovo.hsing.HSingApplication
import common.app.util.helper.LabelTextBinder
import com.quavovo.hsing.utils.gson.JsonParser
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener
import java.nio.charset.Charset
import java.util.HashMap
import org.json.JSONObject

class TextMessageListener(
    private val fragment: PrivateChatFragment
) : OnHttpsListener<BaseRes<HashMap<Any, Any>>>() {

    private fun handleTextResponse(statusCode: Int, res: BaseRes<HashMap<Any, Any>>) {
        try {
            if (statusCode != 200 || !res.isSuccess()) {
                return
            }

            if ((res.response_data as HashMap<Any, Any>).containsKey("txt")) {
                // If the key is present with a null value, the !! throws and the outer catch
                // prints it.
                val trim = (res.response_data as HashMap<Any, Any>)["txt"]!!.toString()
                if (!TextUtils.isEmpty(trim)) {
                    try {
                        val hsingSerializeMap = JSONObject()
                        hsingSerializeMap.put("type", 204)
                        val jsonObject = JSONObject()
                        jsonObject.put("text", trim)
                        fragment.lastCustomMessage = V2TIMManager.getMessageManager().createCustomMessage(
                            JSONObject(JsonParser.toJson(jsonObject)).toString().toByteArray(Charset.forName("utf-8")),
                            hsingSerializeMap.toString(),
                            null
                        )
                        // Sets the sender to the local user directly, because this message is
                        // neither inserted nor sent through the SDK here.
                        LabelTextBinder.getTIMMessage(fragment.lastCustomMessage!!)!!.setSender(HSingApplication.getInstance().getUid().toString() + "")
                        // Added only to the fragment's list; this code does not insert it into IM
                        // local storage.
                        fragment.messages!!.add(fragment.lastCustomMessage!!)
                        fragment.adapter!!.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e2: Exception) {
            e2.printStackTrace()
        }
    }

    public override fun onResult(
        i: Int,
        o: BaseRes<HashMap<Any, Any>>?,
        i1: Int,
        o1: Any?
    ) {
        handleTextResponse(i, o as BaseRes<HashMap<Any, Any>>)
    }

    override fun onFailure(
        i: Int,
        s: String?,
        i1: Int,
        o: Any?
    ) {
    }
}
