/*
 * Empty marker interface that declares no callbacks.
 */
package com.quavovo.hsing.event;

public interface IGetGroupMemberInfoEvent {

}
