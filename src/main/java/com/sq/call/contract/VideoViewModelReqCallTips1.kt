/*
 * Handles the call tips request. onTransformRes parses the body into a map, takes its text entry
 * as a list of strings and copies the response status. onResult then posts that list to the view
 * model's callTips.
 */
package com.sq.call.contract

import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.quavovo.hsing.utils.gson.JsonParser
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener
import okhttp3.Response

class VideoViewModelReqCallTips1(val viewModel: VideoViewModel): OnHttpsListener<BaseRes<List<String>>>() {
    /**
     * On failure callTips is left unchanged.
     */
    override fun onFailure(httpCode: Int, response: String?, errCode: Int, entity: Any?) {
    }

    override fun onResult(httpCode: Int, res: BaseRes<List<String>>?, sCode: Int, errEntity: Any?) {
        val result = res as BaseRes<List<String>>?
        if (result == null) return
        val tips = result.response_data ?: null
        // When the status is not a success, response_data is never set, so nothing is posted.
        if (tips != null) viewModel.callTips.postValue(tips)
    }

    override fun onTransformRes(response: Response?, parseToFile: Boolean): BaseRes<List<String>>? {
        val reader = response!!.body!!.charStream()
        val jsonReader = JsonReader(reader)
        val lType = object : TypeToken<BaseRes<HashMap<String, Any>>>() {}.type
        val res = JsonParser.fromJson<Any>(jsonReader, lType) as BaseRes<HashMap<String, Any>>?
        val result = BaseRes<List<String>>()
        result.response_status = res!!.response_status
        if (res.isSuccess()) {
            val responseDataMap = res.response_data
            if (responseDataMap != null) {
                // The text entry is serialized and parsed again as List<String>, so data
                // {"text":["a","b"]} gives ["a","b"]. A null result is stored as an empty list.
                val tips = JsonParser.fromJson<Any>(JsonParser.toJson(responseDataMap["text"]), object : TypeToken<List<String>>() {}.type) as List<String>?
                result.response_data = tips ?: ArrayList()
            }
        }
        // The response is closed after the body has been fully read.
        response.close()
        return result
    }
}
