/*
 * Callback interface that takes a boolean result and returns a boolean.
 */
package com.ElvoTra.AudioProcess;

public interface XAuthorCallback {
	boolean onAuthorResult( boolean ret);
}
