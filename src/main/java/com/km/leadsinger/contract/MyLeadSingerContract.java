/*
 * MVP contract for the user's own paged list of SelfSingInfo, with join and leave by user and
 * music id and deletion of an entry. A view callback reports each successful outcome.
 */
package com.km.leadsinger.contract;

import com.km.base.ui.BaseView;
import com.km.leadsinger.entity.SelfSingInfo;

import java.util.List;

public interface MyLeadSingerContract {

    interface IView extends BaseView {
        void showMySing(boolean isAppend, List<SelfSingInfo> list);

        void onJoinSuccess(String userId,String musicId);

        void onLeaveSuccess(String userId,String musicId);

        void onSingDeleted(SelfSingInfo info);
    }

    interface IPresenter extends com.km.base.ui.IPresenter<IView> {
        void loadMySing(boolean append);

        void joinSing(String userId, String musicId);

        void leaveSing(String userId, String musicId);

        void deleteSing(SelfSingInfo info);
    }

}
