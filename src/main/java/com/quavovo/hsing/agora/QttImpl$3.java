/*
 * Scans the per-user agora folder and reports each file whose name contains "qtt", except the
 * owner's current sdkFile, under the "qttsdk" tag. Any exception, such as listFiles returning null
 * for a missing folder, is swallowed.
 */
package com.quavovo.hsing.agora;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.ReportUtil;

import java.io.File;

public class QttImpl$3 implements Runnable {
	public final QttImpl owner;

	public QttImpl$3(QttImpl qttImpl) {
		this.owner = qttImpl;
	}

	@Override
	public void run() {
		try {
			File dir = new File(FileUtil.getBaseDir() + "/agora/" + HSingApplication.getInstance().getUid());
			for (File file : dir.listFiles()) {
				if (file.getName().contains("qtt") && !file.getName().equals(owner.sdkFile.getName())) {
					ReportUtil.reportFile("qttsdk", file);
				}
			}
		} catch (Exception e) { }
	}
}
