/*
 * Backs the pairing screen. Each request method builds parameters with ApiUtils, sends them
 * through HttpsUtils and publishes the unwrapped response_data to one LiveData field with
 * postValue, so callbacks may arrive on any thread. Where a result must be tied to its request,
 * values from the call (type, avatar, uid, start) are written onto the returned object before
 * posting. Most failure callbacks are empty and leave the last value in place; requestPair alone
 * resets its fields on failure. requestPair also consumes a one-shot first-request flag kept on
 * the application instance, so that state outlives this view model.
 */
package com.sq.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.sq.entity.LikeCnt
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.LikeTipsFlag
import com.quavovo.hsing.model.PairData
import com.quavovo.hsing.model.PairResult
import com.quavovo.hsing.model.PairStatus
import com.quavovo.hsing.model.PairUsers
import com.quavovo.hsing.model.UserInfoSetScale
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener

class MakePairViewModel : ViewModel() {

    //配对推荐
    var pairDataLiveData = MutableLiveData<PairData?>()

    //触对卡片结果
    var touchResultLiveData = MutableLiveData<PairResult?>()

    //滑过的卡片数，右滑数
    var swipeCount = MutableLiveData<Int?>()
    /**
     * These fields are var, so replacing a holder object would detach observers already registered
     * on the old one; no method here posts to either swipe counter.
     */
    var rightSwipeCount = MutableLiveData<Int?>()

    //配对总开关状态
    var pairStatusLiveData = MutableLiveData<PairStatus?>()

    //搭讪或者聊天类的回复接口
    var answerResultLiveData = MutableLiveData<PairResult?>()

    //个人信息完整度
    var userInfoSetScaleLiveData = MutableLiveData<UserInfoSetScale?>()

    //今日点赞数
    var todayLikeNumsLiveData = MutableLiveData<Int?>()

    //今日曝光数
    var todaySeeNumsLiveData = MutableLiveData<Int?>()

    //可以聊天的用户列表
    var pairUsersLiveData = MutableLiveData<PairUsers?>()

    //跳转私聊是否需要弹框
    var likeTipsFlagLiveData = MutableLiveData<LikeTipsFlag?>()

    //超级喜欢数量
    var superLikeCntLiveData = MutableLiveData<LikeCnt>()

    /**
     * Fetches the super-like count; failures are ignored, so the last posted count stays.
     */
    fun requestSuperLikeCnt() {
        ApiUtils.newRequestParams("Action/Pairing.getSuperLikeCnt").run {
            // Unlike most calls here, this one passes 0 as an extra middle argument to
            // HttpsUtils.request.
            HttpsUtils.request(this, 0, object : OnHttpsListener<BaseRes<LikeCnt>>() {
                override fun onResult(code: Int, result: BaseRes<LikeCnt>?, errorCode: Int, extra: Any?) {
                    (result as BaseRes<*>?)?.let {
                        (it.response_data as LikeCnt?)?.let {
                            superLikeCntLiveData.postValue(it)
                        }
                    }
                }

                override fun onFailure(code: Int, message: String?, errorCode: Int, extra: Any?) {

                }
            })
        }
    }

    /**
     * 触对卡片
     */
    fun touchCard(opUid: Int, sex: Int, type: String, avatar: String, partition: String?) {
        // Only opUid, sex, type and partition are sent; partition may be null, and avatar never
        // goes to the server.
        ApiUtils.newRequestParams("Action/Pairing.touchCard").also {
            it["opUid"] = opUid
            it["sex"] = sex  //对方sex
            it["type"] = type
            it["partition"] = partition
        }.run {
            HttpsUtils.request(this, object : OnHttpsListener<BaseRes<PairResult>>() {
                override fun onResult(code: Int, result: BaseRes<PairResult>?, errorCode: Int, extra: Any?) {
                    (result as BaseRes<*>?)?.let {
                        (it.response_data as PairResult?)?.let {
                            // apply returns the same object, now carrying this call's type, avatar
                            // and opUid, so the observer can tell which card the outcome belongs
                            // to.
                            touchResultLiveData.postValue(it.apply {
                                this.type = type
                                this.avatar = avatar
                                this.uid = opUid
                            })
                        }
                    }
                }

                override fun onFailure(code: Int, message: String?, errorCode: Int, extra: Any?) {

                }
            })

        }
    }

    /**
     * Requests the next batch of pair cards for the given sex and seeds the today-like and
     * today-seen counters from the same response.
     */
    fun requestPair(sex: Int) {
        Constants.indexPhpUrl.let { url ->
            ApiUtils.newRequestParams("Action/Pairing.get").also {
                it["sex"] = sex
                /**0为正常获取，1为首次获取*/
                HSingApplication.getInstance().firstPairRequest.also { i ->
                    it["is_first_request"] = i
                    // The flag is cleared as soon as the parameters are built, before any response
                    // arrives, so only one request sends is_first_request = 1, even if that
                    // request fails. E.g. flag 1 → this call sends 1 and sets the flag to 0; the
                    // next call sends 0.
                    if (i == 1) {
                        HSingApplication.getInstance().firstPairRequest = 0
                    }
                }
            }.run {
                // Unlike the other calls, this one passes an explicit base URL taken from
                // Constants.indexPhpUrl.
                HttpsUtils.request(url, this, object : OnHttpsListener<BaseRes<PairData>>() {
                    override fun onResult(code: Int, result: BaseRes<PairData>?, errorCode: Int, extra: Any?) {
                        (result as BaseRes<*>?)?.let {
                            (it.response_data as PairData?)?.let {
                                pairDataLiveData.postValue(it)
                                // Both counters come from the same PairData as the card data, so
                                // the three fields stay consistent after a successful load.
                                todayLikeNumsLiveData.postValue((it as? PairData)?.todayLikeNums)  //今日点赞和曝光初始化
                                todaySeeNumsLiveData.postValue((it as? PairData)?.todaySeeNums)
                            }
                        }
                    }

                    override fun onFailure(code: Int, message: String?, errorCode: Int, extra: Any?) {
                        // On failure the card data becomes null and both counters reset to 0, so
                        // the screen gets an empty state instead of keeping stale numbers.
                        pairDataLiveData.postValue(null)
                        todayLikeNumsLiveData.postValue(0)  //今日点赞和曝光初始化
                        todaySeeNumsLiveData.postValue(0)
                    }
                })

            }
        }
    }

    /**
     * Loads the pairing master-switch state; a failed request is ignored and the previous state
     * stays.
     */
    fun requestStatus() {
        ApiUtils.newRequestParams("Action/Pairing.statusV2").run {
            HttpsUtils.request(this, object : OnHttpsListener<BaseRes<PairStatus>>() {
                override fun onResult(code: Int, result: BaseRes<PairStatus>?, errorCode: Int, extra: Any?) {
                    (result as BaseRes<*>?)?.let {
                        (it.response_data as PairStatus?)?.let {
                            pairStatusLiveData.postValue(it)
                        }
                    }
                }

                override fun onFailure(code: Int, message: String?, errorCode: Int, extra: Any?) {

                }
            })
        }
    }

    /**
     * Loads one page of chat-ready users beginning at offset start; start is sent as a parameter
     * and also passed as the request's middle argument.
     */
    fun requestImPairResult(start: Int) {
        ApiUtils.newRequestParams("Action/Pairing.getIMPagePairingRet").also {
            it["start"] = start
        }.run {
            HttpsUtils.request(this, start, object : OnHttpsListener<BaseRes<PairUsers>>() {
                override fun onResult(code: Int, result: BaseRes<PairUsers>?, errorCode: Int, extra: Any?) {
                    (result as BaseRes<*>?)?.let { res ->
                        (res.response_data as PairUsers?)?.let {
                            // The copy assumes HttpsUtils.request returns the value passed as its third
                            // argument in errorCode.
                            it.start = errorCode
                            // res.response_data is the same object as it, so the posted value
                            // carries the start just written and the observer knows which page it
                            // received.
                            pairUsersLiveData.postValue(res.response_data as PairUsers)
                        }
                    }
                }

                override fun onFailure(code: Int, message: String?, errorCode: Int, extra: Any?) {

                }
            })
        }
    }

    /**
     * 获取个人信息完整度
     */
    /**
     * Answers the question qid of user uid; the reply comes to answerResultLiveData.
     */
    fun requestAnswer(question: String, answer: String, qid: Int, uid: Int) {
        ApiUtils.newRequestParams("Action/Pairing.answerAQuestion").also {
            it["touid"] = uid
            it["qid"] = qid
            it["question"] = question
            it["answer"] = answer
        }.run {
            // The listener keeps uid and writes it onto the PairResult before posting it to
            // answerResultLiveData.
            HttpsUtils.request(this, RequestAnswerListener(this@MakePairViewModel, uid))
        }
    }

    /**
     * Fetches the profile-completeness figures; failures leave the old value.
     */
    fun requestUserInfoSetScale() {
        ApiUtils.newRequestParams("user.getUserInfoSetScale").run {
            HttpsUtils.request(this, object : OnHttpsListener<BaseRes<UserInfoSetScale>>() {
                override fun onResult(code: Int, result: BaseRes<UserInfoSetScale>?, errorCode: Int, extra: Any?) {
                    (result as BaseRes<*>?)?.let {
                        (it.response_data as UserInfoSetScale?)?.let {
                            userInfoSetScaleLiveData.postValue(it)
                        }
                    }
                }

                override fun onFailure(code: Int, message: String?, errorCode: Int, extra: Any?) {

                }
            })
        }
    }
}
