/*
 * MVP contract for a paged list. loadMonthRank(append) asks for the next page or a fresh first
 * page, and showMonthRank says which one arrived.
 */
package com.km.leadsinger.contract;

import com.km.base.ui.BaseView;
import com.km.leadsinger.entity.LeadSingerMusicInfo;

import java.util.List;

public interface MonthRankContract {

    interface IView extends BaseView {
        void showMonthRank(boolean isAppend, List<LeadSingerMusicInfo> list);
    }

    interface IPresenter extends com.km.base.ui.IPresenter<IView> {
        void loadMonthRank(boolean append);
    }

}
