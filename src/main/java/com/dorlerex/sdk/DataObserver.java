/*
 * Callback pair invoked by the engine and stream callbacks, with the data carried in a direct
 * buffer.
 */
package com.dorlerex.sdk;

import java.nio.ByteBuffer;

public interface DataObserver {

    boolean dataEnabled(long timestamp);


    boolean onData(ByteBuffer byteBuffer, int outSamples, long timestamp);
}
