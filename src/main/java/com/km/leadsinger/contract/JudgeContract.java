/*
 * MVP contract for a screen that lists JudgeMusicInfo. The presenter loads the list and sends
 * join, leave and report requests by id.
 */
package com.km.leadsinger.contract;

import com.km.base.ui.BaseView;
import com.km.leadsinger.entity.JudgeMusicInfo;

import java.util.List;

public interface JudgeContract {

    interface IView extends BaseView {
        void showJudgeMusic(List<JudgeMusicInfo> list);
    }

    interface IPresenter extends com.km.base.ui.IPresenter<IView> {
        void loadJudgeMusic();

        void joinSing(String userId, String musicId);

        void leaveSing(String userId, String musicId);

        void reportSinger(String userId);
    }

}
