package com.sq.api;

/**

 * 聊天视频
 */
public class VideoChatApi {
}
