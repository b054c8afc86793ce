/*
 * Seat adapter contract for the 21-point card game: dealer seat, player and role updates, seat
 * settlement, and the current card seat.
 */
package com.km.kroom.ui.adapter;

import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.UserStateInfo;

import java.util.List;

public interface IPoker21SetsAdapter extends ISeatAdapter {
    void setDealerSeat(int seat);

    void updatePlayers(List<UserStateInfo> players, int seat, List<KRoomUserInfo> userRoles);

    void settleSeat(int seat);

    void setCardSeat(int seat);
}
