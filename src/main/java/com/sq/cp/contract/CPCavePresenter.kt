package com.sq.cp.contract

import androidx.lifecycle.MutableLiveData

import com.km.base.ui.BasePresenter
import com.km.base.ui.BaseView
import com.sq.cp.entity.CPCaveInfo

/**
 * Holds the cave info for cpUid; LoadCaveDataListener fills it.
 */
class CPCavePresenter(val cpUid: Int): BasePresenter<BaseView>() {

    val caveInfoLiveData = MutableLiveData<CPCaveInfo>()

}
