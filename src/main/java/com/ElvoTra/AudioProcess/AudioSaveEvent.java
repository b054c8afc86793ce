/*
 * Listener for a save: progress updates and a final success flag.
 */
package com.ElvoTra.AudioProcess;

public interface AudioSaveEvent {
	void onProgress(float progress);
	void onSaveFinished(boolean isSucceed);
}
