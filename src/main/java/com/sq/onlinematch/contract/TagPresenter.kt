/*
 * Backs label selection: each method sends one matchOnline request and hands the reply to its own
 * listener, which writes into the three LiveData fields or finishes the view. getLabelList must
 * have filled labelList before add or delete replies can update the custom slot, because those
 * listeners skip a null list. Methods that change data show loading first, and their listeners
 * hide it on both success and failure.
 */
package com.sq.onlinematch.contract

import androidx.lifecycle.MutableLiveData
import com.km.base.ui.BasePresenter
import com.km.base.ui.BaseView
import com.sq.onlinematch.entity.LabelInfo
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.HttpsUtils

class TagPresenter: BasePresenter<BaseView>(){
    /**
     * Mutable so that listeners can edit the custom entry in place and republish the same list.
     */
    val labelList = MutableLiveData<MutableList<LabelInfo>>()
    val userLabels = MutableLiveData<List<LabelInfo>>()
    /**
     * Set only by add and delete replies, always to the custom entry.
     */
    val selectedLabel = MutableLiveData<LabelInfo>()

    fun getLabelList() {
        HttpsUtils.request(ApiUtils.newRequestParams("matchOnline.getLabelList"), GetLabelListListener(this))
    }

    fun getUserLabels(uid: Int) {
        val params = ApiUtils.newRequestParams("matchOnline.getUserLabels")
        params["touid"] = uid
        HttpsUtils.request(params, GetUserLabelsListener(this))
    }

    /**
     * Adds the user's own label (the custom slot, label_type 0).
     */
    fun addSpecialLabel(label: String) {
        view.showLoading()
        val params = ApiUtils.newRequestParams("matchOnline.addSpecialLabel")
        params["label"] = label
        HttpsUtils.request(params, AddSpecialLabelListener(this, label))
    }

    /**
     * Deletes the user's own label, which puts the custom slot back to its placeholder.
     */
    fun delSpecialLabel() {
        view.showLoading()
        HttpsUtils.request(ApiUtils.newRequestParams("matchOnline.delSpecialLabel"), DelSpecialLabelListener(this))
    }

    /**
     * Saves the chosen labels, given as comma-joined ids.
     */
    fun updateLabel(labelIds: String) {
        view.showLoading()
        val params = ApiUtils.newRequestParams("matchOnline.updateLabel")
        params["label_ids"] = labelIds
        HttpsUtils.request(params, UpdateLabelListener(this))
    }
}
