/*
 * Declares a class whose constructor only creates an android.graphics.Rect and keeps no reference
 * to it.
 */
package com.sq.utils.nine;

import android.graphics.Rect;

public class NinePatchChunk {

	public NinePatchChunk(){
		new Rect();
	}
	
}
