/*
 * Counter with an active flag and start time; reset() restores initial values.
 */
package com.km.kroom.entity;

public class SweetheartStatus {
    public int count;
    public boolean active = true;
    public long startTime;

    public void reset() {
        count = 0;
        active = true;
        startTime = 0;
    }
}
