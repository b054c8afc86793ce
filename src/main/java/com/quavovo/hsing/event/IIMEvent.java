/*
 * Empty interface with no methods for implementers to supply.
 */
package com.quavovo.hsing.event;

public interface IIMEvent {

}
