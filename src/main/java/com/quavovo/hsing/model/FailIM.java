/*
 * Pairs an IMMessage with a related string; neither field is set here.
 */
package com.quavovo.hsing.model;

/**
 * 发送失败的消息
 *
 */
public class FailIM {

    public IMMessage imm;

    public String obj;
}
