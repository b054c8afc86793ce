/*
 * Contract for a 21-point card game view. It renders the table state, whose turn it is and the
 * player states, then per-user cards, score and bet, and finally a round's winners string with the
 * pot.
 */
package com.km.kroom.game.internal;

import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.UserStateInfo;

import java.util.List;

public interface IPoker21View extends IGameTypeView {
    void showTable(boolean turn, int yao, int pot, int bet, List<KRoomUserInfo> userInfos,
                   int kill, int fire, int help, int pick_uid);

    void showTurn(int turn);

    void showPlayers(List<UserStateInfo> states, int pick_uid, List<KRoomUserInfo> userInfos);

    void showCards(int uid, int cards);

    void showScore(int uid, int score);

    void showBet(int uid, int bet);

    void showRoundResult(String winners, int pot, int yao);
}
