/*
 * Adds one public string field, relation, to NewUserInfo; it stays null until assigned.
 */
package com.quavovo.hsing.model;

public class OnlineUserInfo extends NewUserInfo {
    public String relation;
}
