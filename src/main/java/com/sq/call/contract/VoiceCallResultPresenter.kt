package com.sq.call.contract

import androidx.lifecycle.MutableLiveData
import com.km.base.ui.BasePresenter
import com.km.base.ui.BaseView
import com.quavovo.hsing.model.NewUserInfo

class VoiceCallResultPresenter: BasePresenter<BaseView>() {
    /**
     * Holds the user shown on the call result screen.
     */
    val userInfo = MutableLiveData<NewUserInfo?>()
}
