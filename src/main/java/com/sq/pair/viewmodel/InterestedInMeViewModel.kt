/*
 * Backs the screens listing who liked or answered the current user. The like-me list is paged
 * through BaseLoadMoreViewModel via loadDatas, while the answer-me list is paged by hand with the
 * start offset and loading flag. Each other method sends one request and lets a callback write a
 * LiveData field here: vipConfig, buyResult, chatUid, likeMeCount or userInfoSetScale. Observers
 * therefore get results from those fields, not from return values.
 */
package com.sq.pair.viewmodel

import androidx.core.util.Pair
import androidx.lifecycle.MutableLiveData
import com.sq.base.BaseLoadMoreViewModel
import com.quavovo.hsing.model.ILikeRes
import com.sq.pair.entity.AnswerInfo
import com.sq.pair.entity.LikeMeRes
import com.sq.pair.entity.LikeUserInfo
import com.sq.pair.entity.VipConfigRes
import com.sq.viewmodel.SingleLiveEvent
import com.quavovo.hsing.model.UserInfoSetScale
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

class InterestedInMeViewModel : BaseLoadMoreViewModel<LikeUserInfo>() {

    var pageSize = 0
    /**
     * Item offset of the next answer-me page. It grows by the size of each accepted page and is
     * reset to 0 on refresh.
     */
    var start = 0
    /**
     * True while an answer-me request is in flight, so further load-more calls are dropped; a
     * refresh clears it before checking.
     */
    var loading = false
    val vipConfig = MutableLiveData<VipConfigRes?>()

    /**
     * One-shot purchase result of (code, message): 0 means success, otherwise it holds the failure
     * code.
     */
    val buyResult = SingleLiveEvent<Pair<Int, String?>?>()
    /**
     * Uid of the user a chat was just opened with, or 0 when the request failed or was refused.
     */
    val chatUid = MutableLiveData<Int?>()

    val likeMeCount = MutableLiveData<Int?>()

    var userInfoSetScale = MutableLiveData<UserInfoSetScale>()

    val answerMeList = MutableLiveData<List<AnswerInfo>>()


    fun loadAnswerMe(isLoadMore: Boolean) {
        if (!isLoadMore) {
            start = 0
            loading = false
        }
        if (loading) return
        loading = true
        val start = start
        val params = ApiUtils.newRequestParams("Action/Pairing.answerMe")
        params["start"] = start
        com.quavovo.hsing.utils.net.HttpsUtils.request(params, this.start, object : OnHttpsListener<BaseRes<List<AnswerInfo>>>() {
            override fun onResult(code: Int, res0: BaseRes<List<AnswerInfo>>?, requestStart: Int, extra: Any?) {
                val res = res0 as BaseRes<List<AnswerInfo>>?
                if (requestStart == this@InterestedInMeViewModel.start) {
                    loading = false
                    val oldList: MutableList<AnswerInfo> =
                        answerMeList.value as MutableList<AnswerInfo>? ?: ArrayList()
                    // A page for offset 0 is a refresh, so the existing list is emptied before the
                    // new items are added.
                    if (requestStart == 0) {
                        oldList.clear()
                    }
                    val list = res?.response_data as List<AnswerInfo>? ?: ArrayList()
                    this@InterestedInMeViewModel.start += list.size
                    oldList.addAll(list)
                    answerMeList.value = oldList
                }
            }

            override fun onFailure(code: Int, msg: String?, requestStart: Int, extra: Any?) {
                loading = false
            }
        })
    }


    fun loadVipInfo() {
        val params = ApiUtils.newRequestParams("Action/Pairing.vipInfo")
        com.quavovo.hsing.utils.net.HttpsUtils.request(
            params,
            object : OnHttpsListener<BaseRes<VipConfigRes>>() {
                override fun onResult(code: Int, response: BaseRes<VipConfigRes>?, requestStart: Int, extra: Any?) {
                    val data = (response as BaseRes<VipConfigRes>?)?.response_data as VipConfigRes?
                    if (data != null) {
                        vipConfig.value = data
                    }
                }

                override fun onFailure(code: Int, msg: String?, requestStart: Int, extra: Any?) {

                }
            })
    }

    fun markAnswerMe(answerInfo: AnswerInfo) {
        // Only entries flagged new are sent. The flag is cleared locally once the server replies,
        // so any calls made before then each send a request.
        if (answerInfo.is_new != 1) return
        val id = answerInfo.id
        val params = ApiUtils.newRequestParams("Action/Pairing.markAnswerMe")
        params["id"] = id
        com.quavovo.hsing.utils.net.HttpsUtils.request(params, object : OnHttpsListener<BaseRes<Any>>() {
            override fun onResult(code: Int, response: BaseRes<Any>?, requestStart: Int, extra: Any?) {
                val data = response as BaseRes<Any>?
                answerInfo.is_new = 0
            }

            override fun onFailure(code: Int, msg: String?, requestStart: Int, extra: Any?) {

            }

        })
    }


    fun chatOnLikeMePage(likeUserInfo: LikeUserInfo) {
        val params = ApiUtils.newRequestParams("Action/Pairing.chatOnLikeMePage")
        params["touid"] = likeUserInfo.uid
        com.quavovo.hsing.utils.net.HttpsUtils.request(params, ChatOnLikeMePageCallback(this, likeUserInfo))
    }

    /**
     * Same endpoint as the LikeUserInfo overload; only the callback differs, matching the entry
     * type and its uid type.
     */
    fun chatOnLikeMePage(likeUserInfo: ILikeRes.ListBean) {
        val params = ApiUtils.newRequestParams("Action/Pairing.chatOnLikeMePage")
        params["touid"] = likeUserInfo.uid
        com.quavovo.hsing.utils.net.HttpsUtils.request(params, ChatOnLikeMeBeanCallback(this, likeUserInfo))
    }

    fun chatOnAnswerMePage(answerInfo: AnswerInfo) {
        val params = ApiUtils.newRequestParams("Action/Pairing.chatOnAnswerMePage")
        params["id"] = answerInfo.id
        params["touid"] = answerInfo.uid
        com.quavovo.hsing.utils.net.HttpsUtils.request(params, ChatOnAnswerMePageCallback(this, answerInfo))
    }

    fun buyLikeMeVip(buyId: Int) {
        val params = ApiUtils.newRequestParams("Action/Pairing.buyLikeMeVip")
        params["id"] = buyId
        // The outcome arrives on buyResult through BuyLikeMeVipCallback, not as a return value.
        com.quavovo.hsing.utils.net.HttpsUtils.request(params, BuyLikeMeVipCallback(this))
    }

    fun requestUserInfoSetScale() {
        com.quavovo.hsing.utils.net.HttpsUtils.request(ApiUtils.newRequestParams("user.getUserInfoSetScale"),
            RequestUserInfoSetScaleCallback(this))
    }

    override fun loadDatas(isLoadMore: Boolean, startIndex: Int) {
        val params = ApiUtils.newRequestParams("Action/Pairing.likeMeV2")
        params["start"] = startIndex
        com.quavovo.hsing.utils.net.HttpsUtils.request(
            params,
            object : OnHttpsListener<BaseRes<LikeMeRes>>() {
                // likeMeCount is set from cnt, or 0 when missing. The likeMe list, or an empty
                // list, then goes to onLoadSuccess under the same startIndex.
                override fun onResult(code: Int, res0: BaseRes<LikeMeRes>?, requestStart: Int, extra: Any?) {
                    val response = res0 as BaseRes<LikeMeRes>?
                    val data = response?.response_data as LikeMeRes?
                    val cnt = data?.cnt ?: 0
                    this@InterestedInMeViewModel.likeMeCount.value = cnt
                    val list: List<LikeUserInfo> = data?.likeMe ?: ArrayList()
                    onLoadSuccess(isLoadMore, startIndex, list)
                }

                override fun onFailure(code: Int, msg: String?, requestStart: Int, extra: Any?) {
                    onLoadFail(isLoadMore, requestStart, code, msg)
                }
            }
        )
    }


}
