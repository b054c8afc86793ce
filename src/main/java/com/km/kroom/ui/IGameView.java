/*
 * Defines the calls a room screen takes from the room logic: bindViews to attach to a layout, then
 * display methods (room, seats, messages, gifts, top three, treasures) and event callbacks for
 * mic, music, loading, users and audio. GameView implements it, and IKoomView extends it, so a
 * single host can receive these calls.
 */
package com.km.kroom.ui;

import android.view.ViewGroup;

import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KMusic;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.model.RoomBoxItem;
import com.quavovo.hsing.utils.LimitArrayList;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;

public interface IGameView {

    /**
     * Must be called before the other methods, since implementations look up their views here.
     */
    void bindViews(ViewGroup groupView);

    void showRoom(KRoom data);


    void showInputBar();

    void hideInputBar();

    void onRecordingChanged(boolean isRecording);

    void onRoomStateChanged(int state);

    void onCountChanged(int online, int silence, int mic);


    void setMoodButtonVisible(KRoomUserInfo self);

    void onMoodStatusChanged(int status);

    void onUserChanged(int action, KRoomUserInfo join, KRoomUserInfo exit);

    void showMessages(LimitArrayList<MsgItem> messages, boolean scrollToEnd);

    void setSeats(KRoomUserInfo[] users);

    void onMicMuted(boolean mute);

    void onSpeakerChanged(boolean enabled);

    void onDetachEvent();

    void onResumeEvent();

    /**
     * GameView names these parameters in another order. Arguments are bound by position, so
     * callers follow the order declared here.
     */
    void onMicToggled(int uid, boolean isSpeaking, int volume, int state);

    void onMusicPlayed(KRoomUserInfo userInfo, KMusic KMusic, int action);

    void onMusicChanged(boolean isPlaying, KMusic music, String lyricPath);

    void onUsersUpdated(List<KRoomUserInfo> users, int anchor);

    void onLoadingChanged(boolean isLoading);

    void onLoadingProgress(int progress);

    void onReset();

    void showGift(KRoomUserInfo sender, KRoomUserInfo receiver, GiftBean gift, int count);

    void setCollectState(boolean isCollected);

    void onRefresh();

    void onDismiss2();

    void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo[] audioVolumeInfos);

    void showTopThree(ArrayList<KRoomUserInfo> userInfos);

    void showTreasures(List<RoomBoxItem> list);
}
