/*
 * Declares the host screen that GameView calls back when the user acts: opening panels, exiting,
 * sharing, collecting, sending choices about seats, and showing menus. It extends BaseView and
 * IGameView, so the same object also takes all the room display calls.
 */
package com.km.kroom.ui;

import android.view.View;

import com.km.base.ui.BaseView;
import com.quavovo.hsing.model.KMusic;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.NewUserInfo;

import java.util.ArrayList;
import java.util.List;

public interface IKoomView extends BaseView, IGameView {

    void setCollect(boolean isCollected);

    void showUserCard(KRoomUserInfo info);

    /**
     * GameView passes the treasure countdown's current value here when the treasure area is
     * clicked.
     */
    void onUserIdReceived(long userId);

    void onTextResult(String text, String nickName);

    /**
     * GameView passes the uids of all occupied seats and the tapped seat position when a manager
     * taps an empty seat.
     */
    void onIdsResult(ArrayList<Long> ids, int action);

    void onFlagChanged(boolean value);

    void onNewUsers(int pos, int size, List<NewUserInfo> newUsers);

    void onUserActionResult(KRoomUserInfo userInfo, int action);

    void onStringFlagResult(String name, boolean isExit);

    void showBulletin(View anchor);

    void showMoreMenu(View anchor, int offset);

    /**
     * x and y are screen coordinates that GameView computes from the anchor's position on screen.
     */
    void showMoreMenuAt(View anchor, int x, int y);

    /**
     * From GameView, the flag is true when the current user is on no mic, and the int is the
     * tapped seat position.
     */
    void onBoolIntResult(boolean isVisible, int action);

    void onBoolStringResult(boolean isSuccess, String message);

    void onRoomEvent();

    void onUserIntAction(KRoomUserInfo member, int action);

    void onMusicListLoaded(List<KMusic> songs);

    void onIntEvent(int num);

    /**
     * KRoomChatView calls this instead of the normal seat handling when seat position 7 is tapped.
     */
    void onSeventhSeatClick();

    void onPanelEvent();

    void onSessionEvent();

    void openMood();

    void exitRoom();

    void openAvatar();

    void openRank();

    void openTopThree();

    void share();

    void openGiftPanel(int type);
}
