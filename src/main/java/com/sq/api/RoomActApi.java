package com.sq.api;

/**
 * 房间活动
 */
public class RoomActApi {
}
