/*
 * Copies each FailIM from the manager's pending list into its resend list, skipping entries
 * already present; both lists are guarded by the pending list's lock.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.FailIM;

class FailIMResendThread extends Thread {
	/**
	 * Must be assigned before the thread starts, or run fails on its first access.
	 */
	FailIMManager manager;
	@Override
	public void run() {
		super.run();
		synchronized (manager.pendingIMs) {
			for (int i = 0; i < manager.pendingIMs.size(); i++) {
				FailIM failIM = manager.pendingIMs.get(i);
				// contains compares with equals, so what counts as a duplicate depends on how
				// FailIM defines equality.
				if(manager.resendIMs.contains(failIM) == false){
					LogUtil.info("FialIMManager", "---------resend-----------" + failIM.imm.toString());
					manager.resendIMs.add(failIM);
				}
			}
		}
	}
}
