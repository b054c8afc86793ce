package com.km.rank.contract

import com.km.base.ui.BaseView
import com.km.rank.entity.RoomRankInfo

/**
 * Contract of the room ranking list: the presenter pages the ranking, the view shows each page and the room's own entry.
 */
interface RoomRankContract {
  interface IView : BaseView {
    fun showRankList(rankList: MutableList<RoomRankInfo>, myself: MutableList<RoomRankInfo>)

    fun showTopThree(topThree: MutableList<RoomRankInfo>)
  }

  interface IPresenter : com.km.base.ui.IPresenter<IView> {
    /**
     * false starts again from the first page, true asks for the next one.
     */
    fun loadRank(hasMore: Boolean)
  }
}
