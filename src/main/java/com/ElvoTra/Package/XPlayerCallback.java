/*
 * Receives playback start, progress in milliseconds and end from the player.
 */
package com.ElvoTra.Package;

public interface XPlayerCallback
{
	public void onPlayStart();
	public void onPlayProgress(long time);
	public boolean onPlayEnd(boolean user);
}
