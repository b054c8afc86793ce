package com.sq.cp.contract

import com.km.base.ui.BasePresenter
import com.km.base.ui.BaseView

/**
 * Has no state of its own. UserRingListener uses it only to reach the view.
 */
class RingPresenter : BasePresenter<BaseView>() {

}
