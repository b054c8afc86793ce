package com.quavovo.hsing.model;

/**
 * A room topic from the room base config.
 */
public class RoomCofig {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
