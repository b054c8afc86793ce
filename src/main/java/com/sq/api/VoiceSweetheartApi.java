package com.sq.api;

/**

 * 心动电台
 */
public class VoiceSweetheartApi {
}
