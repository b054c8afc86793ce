/*
 * Holds two independent requests. loadPublicSongTxt fetches a text for a type and topic id and
 * posts it to txtLiveData, and does nothing on failure. loadDatas pages topics through
 * FeedTopicApi.selectList and reports to the base class by the offset it sent. topicLiveData is
 * declared here but not written in this class.
 */
package com.sq.dynamic.contract

import androidx.lifecycle.MutableLiveData

import com.sq.api.FeedTopicApi
import com.sq.base.BaseLoadMoreViewModel
import com.sq.dynamic.entity.PublishTxtRes
import com.sq.dynamic.entity.TopicInfo
import com.sq.dynamic.entity.TopicRes
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener

class PublishViewModel : BaseLoadMoreViewModel<TopicInfo>() {

    val topicLiveData = MutableLiveData<TopicInfo>()
    val txtLiveData = MutableLiveData<String>()

    fun loadPublicSongTxt(type: String, topic_id: String) {
        val map = ApiUtils.newRequestParams("moment.getPublicSongTxt")
        map["type"] = type
        map["topic_id"] = topic_id
        HttpsUtils.request(map, object : OnHttpsListener<BaseRes<PublishTxtRes>>() {
            override fun onResult(code: Int, data: BaseRes<PublishTxtRes>?, requestCode: Int, extra: Any?) {
                val baseRes = data as BaseRes<PublishTxtRes>?
                baseRes?.response_data?.txt?.let {
                    txtLiveData.setValue(it)
                }
            }

            override fun onFailure(code: Int, message: String?, requestCode: Int, extra: Any?) {
            }
        })
    }

    override fun loadDatas(refresh: Boolean, offset: Int) {
        // The offset is passed as request code and comes back in the callbacks
        HttpsUtils.request(FeedTopicApi.selectList(offset, 1), offset, object : OnHttpsListener<BaseRes<TopicRes>>() {
            override fun onResult(code: Int, data: BaseRes<TopicRes>?, requestCode: Int, extra: Any?) {
                // A null body returns with neither success nor failure reported.
                val baseRes = data as BaseRes<TopicRes>? ?: return
                // A missing data_list counts as an empty page, so the base class still receives a
                // success for this offset.
                val list = baseRes.response_data?.data_list ?: ArrayList<TopicInfo>()
                onLoadSuccess(refresh, requestCode, list)
            }

            override fun onFailure(code: Int, message: String?, requestCode: Int, extra: Any?) {
                onLoadFail(refresh, requestCode, code, message)
            }
        })

    }
}
