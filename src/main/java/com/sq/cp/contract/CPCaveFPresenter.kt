/*
 * Loads a couple's ring list and a paged gift list for targetUid, and merges them into one item
 * list published through itemsLiveData; it also sends the clock-in request. Ring results arrive
 * through LoadRingListListener and gift pages through an inline listener. Each refills its own
 * list and calls publishItems, which rebuilds the combined list, so either response may arrive
 * first.
 */
package com.sq.cp.contract

import androidx.lifecycle.MutableLiveData

import com.km.base.ui.BasePresenter
import com.km.base.ui.BaseView
import com.sq.cp.entity.ClockInRes
import com.sq.cp.entity.GiftRes
import com.sq.cp.entity.RingInfo
import com.sq.api.CoupleApi
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener

class CPCaveFPresenter(val targetUid: Int): BasePresenter<BaseView>() {

    val itemsLiveData = MutableLiveData<List<Any?>>()
    val hasMoreLiveData = MutableLiveData<Boolean>()
    val clockInLiveData = MutableLiveData<ClockInRes>()
    val ringList = mutableListOf<RingInfo>()
    private val giftList = mutableListOf<Any?>()
    private var offset = 0

    companion object {
        /**
         * Rebuilds the shared item list in place: Int 0, then every ring, then Int 2, then every
         * gift. With 2 rings and 3 gifts the value becomes [0, r1, r2, 2, g1, g2, g3]. Locking on
         * the presenter keeps two rebuilds from interleaving.
         */
        fun publishItems(presenter: CPCaveFPresenter) {
            synchronized(presenter) {
                val items = presenter.itemsLiveData.value as MutableList<Any?>? ?: ArrayList()
                items.clear()
                items.add(0)
                items.addAll(presenter.ringList)
                items.add(2)
                items.addAll(presenter.giftList)
                presenter.itemsLiveData.value = items
            }
        }
    }

    fun loadRingList() {
        val map = ApiUtils.newRequestParams("couple.cpRingList")
        map.put("touid", targetUid)
        HttpsUtils.request(map, LoadRingListListener(this))
    }

    fun clockIn() {
        HttpsUtils.request(CoupleApi.clockInTask(), ClockInListener(this))
    }

    fun loadGiftList(refresh: Boolean) {
        this.offset = if (refresh) offset else 0
        val map = ApiUtils.newRequestParams("couple.cpGiftList")
        map.put("touid", targetUid)
        map.put("start", offset)
        // The current offset is passed as the request's tag argument. The result is used only
        // while the returned tag still equals the presenter's offset.
        HttpsUtils.request(map, offset, object : OnHttpsListener<BaseRes<GiftRes>>() {
            override fun onFailure(code: Int, message: String?, tag: Int, extra: Any?) {
            }

            override fun onResult(code: Int, data: BaseRes<GiftRes>?, tag: Int, extra: Any?) {
                val res = data as BaseRes<GiftRes>?
                if (this@CPCaveFPresenter.offset == tag) {
                    // A response at offset 0 starts a new list, so earlier gifts are dropped
                    // before the page is added.
                    if (offset == 0) {
                        // 第一条
                        giftList.clear()
                    }
                    res?.response_data?.let {
                        res -> res as GiftRes
                        val list = res.gift_list
                        when {
                            list == null -> {}
                            // An empty page sets hasMore to false and does not republish the
                            // items. A null list changes nothing.
                            list.size <= 0 -> {
                                hasMoreLiveData.value = false
                            }
                            else -> {
                                this@CPCaveFPresenter.giftList.addAll(list)
                                // The offset advances by the page size, for example from 0 to 20
                                // after 20 gifts, and that becomes the start value of the next
                                // request.
                                this@CPCaveFPresenter.offset += list.size
                                publishItems(this@CPCaveFPresenter)
                                hasMoreLiveData.value = true
                            }
                        }
                    }
                }
            }
        })
    }
}
