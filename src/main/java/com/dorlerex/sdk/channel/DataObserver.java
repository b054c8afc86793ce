/*
 * Callback that takes a buffer and its data length and returns a boolean.
 */
package com.dorlerex.sdk.channel;

import java.nio.ByteBuffer;

public interface DataObserver {
    boolean onData(ByteBuffer buf, int length);
}
