package com.km.kroom.game;

import com.km.kroom.game.internal.IGameTypeView;
import com.quavovo.hsing.model.KRoom;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Abstract which defined game mode.
 */
public interface IGame<T extends IGameTypeView> {

    /**
     * Attach game mode to view context.
     *
     * @param view the attach view
     */
    void attach(T view);

    /**
     * Detach from view.
     */
    void detach();

    /**
     * Destroy refs.
     */
    void destroy();

    /**
     * Identifies which UI layout this game mode uses.
     */
    int getUiType();

    void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo info);

    boolean isEnabled();

    void setMute(boolean mute);

    /**
     * Asks the mode to push the room's current state to its view.
     */
    void refreshRoomState();

    void updateCountdown(int seconds);

    void setRoom(KRoom room);

    /**
     * Current game phase as last reported by the server.
     */
    int getStatusType();
}
