/*
 * Pages a couple ranking from the "couple.cpRank" request and splits it into a top list and a
 * scrolling list. loadDatas sends refreshId as start together with rankType, and its callback
 * passes the returned ranklist to onLoadSuccess. When pull2RefreshMode is false, the callback then
 * stores the caller's own entry in mySelfLiveData. onLoadSuccess accepts a reply only if its
 * refreshId still equals start, advances start, moves leading items into rankListLiveData and
 * writes the rest to mDatas. Because start is read and written on both sides, loadDatas must be
 * called with the current start for a reply to be accepted.
 */
package com.km.rank.contract.impl

import androidx.core.util.Pair
import androidx.lifecycle.MutableLiveData

import com.km.rank.entity.ConjugalLoveRes
import com.sq.base.BaseLoadMoreViewModel
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener

class ConjugalLovePresenter : BaseLoadMoreViewModel<ConjugalLoveRes.ConjugalLove>() {
  public var rankType = 0

  public val mySelfLiveData = MutableLiveData<ConjugalLoveRes.ConjugalLove>()
  public val rankListLiveData =
      MutableLiveData<MutableList<ConjugalLoveRes.ConjugalLove>>()

  override fun onLoadSuccess(pull2RefreshMode: Boolean, refreshId: Int, datas: MutableList<ConjugalLoveRes.ConjugalLove>?) {
    // A reply whose id no longer matches start is dropped, so a late or repeated answer for an old
    // offset cannot append twice.
    if (start != refreshId) return;
    if(datas != null && !datas.isEmpty()){
      var datasList = mDatas.value ?: mutableListOf()
      // start is an item offset counted before the top three are removed. For example, 20 items at
      // start 0 make the next request send start=20.
      start += datas.size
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
      // With pull2RefreshMode false the page replaces the list; otherwise it is appended after the
      // existing items.
      if (!pull2RefreshMode) {
        datasList.clear()
      }
      datasList.addAll(datas)
      mDatas.value = datasList
    }else{
      // An empty or null page only sets a state code, 1 in pull2RefreshMode and 0 otherwise, and
      // leaves start unchanged.
      if (pull2RefreshMode) {
        mLoadState.value = Pair(1, "")
      } else {
        mLoadState.value = Pair(0, "")
      }
    }
  }

  override fun loadDatas(pull2RefreshMode: Boolean, refreshId: Int) {
    val params = ApiUtils.newRequestParams("couple.cpRank")
    params["start"] = refreshId
    params["rank_type"] = rankType
    HttpsUtils.request(params, refreshId, object : OnHttpsListener<BaseRes<ConjugalLoveRes>>() {
      override fun onFailure(cmdId: Int, message: String?, reqId: Int, req: Any?) {
        onLoadFail(pull2RefreshMode, reqId, cmdId, message)
      }

      override fun onResult(cmdId: Int, res: BaseRes<ConjugalLoveRes>?, reqId: Int, req: Any?) {
        val baseRes = res as BaseRes<ConjugalLoveRes>?
        onLoadSuccess(pull2RefreshMode, reqId, baseRes?.response_data?.ranklist)
        // This runs after onLoadSuccess and does not depend on its stale-reply check, so a dropped
        // reply can still update mySelfLiveData.
        if (baseRes != null) {
          val data = baseRes!!.response_data
          if (data != null && pull2RefreshMode == false) {
            mySelfLiveData.value = data.myself
          }
        }
      }
    })
  }

}
