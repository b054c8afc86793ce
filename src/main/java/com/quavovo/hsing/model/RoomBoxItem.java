package com.quavovo.hsing.model;

/**
 * A room treasure box: state 1 counting down, 2 ready to open, 3 opened; countdown in seconds.
 */
public class RoomBoxItem {
    private int boxId;
    private int state;
    private int countdown;

    public int getBoxId() {
        return boxId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCountdown() {
        return countdown;
    }
}
