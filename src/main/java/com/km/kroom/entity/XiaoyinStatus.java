/*
 * Holds an index, a type, and a start and end time.
 */
package com.km.kroom.entity;

public class XiaoyinStatus {
    public int index;
    public int type;
    public long startTime;
    public long endTime;
}
