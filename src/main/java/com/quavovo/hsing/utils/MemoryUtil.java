/*
 * Reports free external storage in bytes from StatFs block counts and tells whether a requested
 * size fits.
 */
package com.quavovo.hsing.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * @说明: 内存使用情况的. 单位是byte
 */
public class MemoryUtil {

	/**
	 * Returns -1 when storage is not mounted, so hasEnoughStorage is false for any request of 0 or
	 * more.
	 */
	private static long getAvailableExternalBytes() {
		String sdcardState = Environment.getExternalStorageState();
		File file = Environment.getExternalStorageDirectory();
		StatFs statsExternal = new StatFs(file.getPath());
		if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
			long blockSize = statsExternal.getBlockSize();
			long availBlocks = statsExternal.getAvailableBlocks();
			// Both values are long, so 4096 × 1000 gives 4,096,000 bytes without int overflow.
			return blockSize * availBlocks;
		}
		return -1;
	}

	/**
	 * @param requestedBytes
	 *            (in bytes.byte = b)
	 */
	public static boolean hasEnoughStorage(long requestedBytes) {
		return getAvailableExternalBytes() >= requestedBytes;
	}

}
