/*
 * Binds a presenter interface to its view type, adding no members of its own.
 */
package com.km.rank.contract

import com.km.base.ui.BaseView

interface ConjugalLoveContract {
  interface IView : BaseView

  interface IPresenter : com.km.base.ui.IPresenter<IView>
}
