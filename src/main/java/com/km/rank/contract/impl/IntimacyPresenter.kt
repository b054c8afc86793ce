/*
 * Loads an intimacy ranking page by page from "Action/IntimacyRank.get" and feeds three LiveData
 * streams plus the base list. loadDatas sends rankType and refreshId as start, and hands the
 * reply's ranklist to onLoadSuccess. onLoadSuccess ignores replies for a start that has moved on,
 * peels up to three leading entries into rankListLiveData when pull2RefreshMode is false, and puts
 * the remainder into mDatas. When pull2RefreshMode is false, a non-null response also updates
 * mySelfLiveData and lastWeekPrizeLiveData.
 */
package com.km.rank.contract.impl

import androidx.core.util.Pair
import androidx.lifecycle.MutableLiveData

import com.km.rank.entity.IntimacyRes
import com.sq.base.BaseLoadMoreViewModel
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener

class IntimacyPresenter : BaseLoadMoreViewModel<IntimacyRes.RanklistBean>() {
  public var rankType = 0

  public val mySelfLiveData = MutableLiveData<IntimacyRes.RanklistBean>()
  public val rankListLiveData =
      MutableLiveData<MutableList<IntimacyRes.RanklistBean>>()
  /**
   * Posted with postValue, while mySelfLiveData is set directly, so this value can arrive on
   * observers after it.
   */
  public val lastWeekPrizeLiveData = MutableLiveData<Int>()

  override fun onLoadSuccess(pull2RefreshMode: Boolean, refreshId: Int, datas: MutableList<IntimacyRes.RanklistBean>?) {
    // Guards against replies for an outdated start value: only the request matching the current
    // start is applied.
    if (start != refreshId) return;
    if (datas != null && !datas.isEmpty()) {
      var datasList = mDatas.value ?: mutableListOf()
      // start here counts non-empty pages, not items. After the first page it becomes 1, so the
      // next request sends start=1 however many entries came back.
      start++
      var mTopRank = rankListLiveData.value ?: mutableListOf()
      if (!pull2RefreshMode) {
        // the first three entries are moved to the top list
        if (datas.size > 3) {
          mTopRank.add(datas.removeFirst())
          mTopRank.add(datas.removeFirst())
          mTopRank.add(datas.removeFirst())
        } else {
          mTopRank.addAll(datas)
          datas.clear()
        }
        rankListLiveData.postValue(mTopRank);
      }
      // Outside pull2RefreshMode the previous list is discarded before adding, so the page
      // replaces it; in that mode it is appended.
      if (!pull2RefreshMode) {
        datasList.clear()
      }
      datasList.addAll(datas)
      mDatas.value = datasList
    } else {
      // An empty page sets code 1 in pull2RefreshMode and 0 otherwise, and start does not move.
      if (pull2RefreshMode) {
        mLoadState.value = Pair(1, "")
      } else {
        mLoadState.value = Pair(0, "")
      }
    }
  }

  override fun loadDatas(pull2RefreshMode: Boolean, refreshId: Int) {
    val params = ApiUtils.newRequestParams("Action/IntimacyRank.get")
    params["rank_type"] = rankType
    params["start"] = refreshId
    HttpsUtils.request(params, refreshId, object : OnHttpsListener<BaseRes<IntimacyRes>>() {
      override fun onFailure(cmdId: Int, message: String?, reqId: Int, req: Any?) {
        onLoadFail(pull2RefreshMode, reqId, cmdId, message)
      }

      override fun onResult(cmdId: Int, res: BaseRes<IntimacyRes>?, reqId: Int, req: Any?) {
        val baseRes = res as BaseRes<IntimacyRes>?
        onLoadSuccess(pull2RefreshMode, reqId, baseRes?.response_data?.ranklist)
        if (baseRes != null) {
          val data = baseRes!!.response_data
          // Own rank and last week's prize are taken only from replies with pull2RefreshMode
          // false, and even when onLoadSuccess rejected the reply as stale.
          if (data != null && pull2RefreshMode == false ) {
            mySelfLiveData.value = data.myself
            lastWeekPrizeLiveData.postValue(data.lastWeekPrize)
          }
        }
      }
    })
  }

}
