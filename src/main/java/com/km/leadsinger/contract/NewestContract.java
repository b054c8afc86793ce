/*
 * MVP contract for a paged list of LeadSingerMusicInfo. The append flag picks between the next
 * page and a refresh, and the view is told which it received.
 */
package com.km.leadsinger.contract;

import com.km.base.ui.BaseView;
import com.km.leadsinger.entity.LeadSingerMusicInfo;

import java.util.List;

public interface NewestContract {

    interface IView extends BaseView {
        void showNewest(boolean isAppend, List<LeadSingerMusicInfo> list);
    }

    interface IPresenter extends com.km.base.ui.IPresenter<IView> {
        void loadNewest(boolean append);
    }

}
