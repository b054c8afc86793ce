package com.km.kroom.ui.adapter;

/**
 * Seat overlay for the heartbeat game.
 */
public interface IHeartbeatSetsAdapter extends ISeatAdapter {

    /** 刷新某个座位
     * @param seat 座位号
     */
    void refreshSeat(int seat);

}
