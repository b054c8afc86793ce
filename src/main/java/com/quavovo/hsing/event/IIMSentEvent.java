/*
 * Empty interface; implementing it requires no methods.
 */
package com.quavovo.hsing.event;

public interface IIMSentEvent {

}
