package com.quavovo.hsing.model;

/**
 * Voice bottle type and whether its guide is shown (display 1).
 */
public class BottleTypeItem {
    private int type;
    private int display;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDisplay() {
        return display;
    }

    public void setDisplay(int display) {
        this.display = display;
    }
}
