/*
 * MVP contract for a paged list of SingUserInfo with join and leave actions. The view learns of a
 * successful join or leave through callbacks that carry the same user and music ids.
 */
package com.km.leadsinger.contract;

import com.km.base.ui.BaseView;
import com.km.leadsinger.entity.SingUserInfo;

import java.util.List;

public interface RankContract {

    interface IView extends BaseView {
        void showRank(boolean isAppend, List<SingUserInfo> list);

        void onJoinSuccess(String userId,String musicId);

        void onLeaveSuccess(String userId,String musicId);
    }

    interface IPresenter extends com.km.base.ui.IPresenter<IView> {
        void loadRank(boolean append);

        void joinSing(String userId, String musicId);

        void leaveSing(String userId, String musicId);
    }

}
