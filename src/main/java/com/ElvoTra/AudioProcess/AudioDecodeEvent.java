/*
 * Listener with one argument-free callback for the end of a decode.
 */
package com.ElvoTra.AudioProcess;

public interface AudioDecodeEvent {
	void onDecodeComplete();
}
