package com.sq.onlinematch.contract

import androidx.lifecycle.MutableLiveData
import com.km.base.ui.BasePresenter
import com.km.base.ui.BaseView
import com.sq.onlinematch.entity.LabelInfo

/**
 * Holds label state shared by the label listeners. labelList keeps at most one custom entry,
 * marked by label_type 0.
 */
class TagPresenter: BasePresenter<BaseView>(){
    val labelList = MutableLiveData<MutableList<LabelInfo>>()
    val userLabels = MutableLiveData<List<LabelInfo>>()
    val selectedLabel = MutableLiveData<LabelInfo>()
}
