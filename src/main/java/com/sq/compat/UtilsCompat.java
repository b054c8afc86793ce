/*
 * Index and area helpers for layout direction and area checks.
 */
package com.sq.compat;

import com.sq.config.EnvConfig;
import com.quavovo.hsing.utils.Utils;

public class UtilsCompat {

	/**
	 * Mirrors the index in right-to-left layouts, then bounds it to 0..count-1: with count 5, RTL
	 * turns 1 into 3; count 0 gives 0.
	 */
	public static int clampIndex(int index, int count){
		// mirror the index for right-to-left layouts
		if(Utils.isRtl()){
			index = count - 1 - index;
		}
		if (index < 0) {
			index = 0;
		}
		if (index >= count) {
			index = count > 0 ? count - 1 : 0;
		}

		return index;
	}

	public static boolean isArabicArea(){
		return EnvConfig.getAreaType() == 3;
	}
}
