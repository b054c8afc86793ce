/*
 * Thread that reports the owner's current sdkFile under the "qttsdk" tag, only when that file is
 * set and exists.
 */
package com.quavovo.hsing.agora;

import com.quavovo.hsing.utils.ReportUtil;

import java.io.File;

public class QttImpl$4 extends Thread {
	public final QttImpl owner;

	public QttImpl$4(QttImpl o) {
		owner = o;
	}

	@Override
	public void run() {
		super.run();
		File file = owner.sdkFile;
		if (file != null && file.exists())
			ReportUtil.reportFile("qttsdk", owner.sdkFile);
	}
}
