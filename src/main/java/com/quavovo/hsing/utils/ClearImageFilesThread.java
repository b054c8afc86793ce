/*
 * Background thread that deletes each file in the photos directory whose name contains
 * ChooseCheckPicUtil.imageFileName, crop copies included.
 */
package com.quavovo.hsing.utils;

import java.io.File;

final class ClearImageFilesThread extends Thread {
	@Override
	public void run() {
		super.run();
		File file = new File(FileUtil.getPhotosDir());
		for (File file2 : file.listFiles()) {
			if (file2.getName().contains(ChooseCheckPicUtil.imageFileName)) {
				file2.delete();
			}
		}
	}
}
