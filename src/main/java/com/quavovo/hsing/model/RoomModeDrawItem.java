package com.quavovo.hsing.model;

/**
 * A theme of the draw-and-guess room mode; select marks the chosen one.
 */
public class RoomModeDrawItem {
    private int type;
    private String name;
    private boolean select;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
