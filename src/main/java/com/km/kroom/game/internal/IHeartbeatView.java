/*
 * Contract for a heartbeat game view. It takes status from HeartbeatCore, confession results,
 * selected and matched user ids, faces with a delay, gifts and user lists. It also takes
 * per-speaker audio volume reported by the Agora RTC engine.
 */
package com.km.kroom.game.internal;

import com.km.kroom.entity.KConfessionResult;
import com.km.kroom.game.HeartbeatCore;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.ui.face.Face;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.List;

public interface IHeartbeatView extends IGameTypeView {
    void resetHeartbeat();

    void showStatus(HeartbeatCore.StatusInfo statusInfo);

    void showConfessions(List<KConfessionResult> result);

    void showSelectedUsers(List<Integer> result);

    void showMatches(List<Integer> result);

    void updateVolume(IRtcEngineEventHandler.AudioVolumeInfo volumeInfo);

    void showFace(int index, Face face, int delay);

    void showGift(GiftBean giftBean);

    void showUsers(List<KRoomUserInfo> result);
}
