/*
 * Contract for a singing game view. It covers the current singer and song, waiting and lock state,
 * the song list, duet status, score and countdown, clearing the song, and song changes.
 */
package com.km.kroom.game.internal;

import com.quavovo.hsing.model.KMusic;
import com.quavovo.hsing.model.KRoomUserInfo;

import java.util.List;

public interface ISingView extends IGameTypeView {
    void showSinger(KRoomUserInfo userInfo, KMusic song, int status);

    void hideSinger();

    void showSingState(boolean isWaitSing, String locked);

    void showSongList(List<KMusic> songs);

    void showDuet(int status, KRoomUserInfo first, KRoomUserInfo second);

    void showSingScore(int score);

    void showCountdown(int remaining);

    void clearSong();

    void showSongChange(boolean isMyChange, KMusic song, String changeSongName);
}
