/*
 * Holds two lists of FailIM entries, pendingIMs and resendIMs, which FailIMResendThread reaches
 * through package access. The private constructor starts a background thread named delFailIM. That
 * thread wakes once a second until stopped is set and walks pendingIMs while holding the same lock
 * that FailIMResendThread takes.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.FailIM;

import java.util.ArrayList;

public class FailIMManager {

	private boolean stopped = false;

	ArrayList<FailIM> pendingIMs=new ArrayList<FailIM>();
	ArrayList<FailIM> resendIMs=new ArrayList<FailIM>();

	private FailIMManager(){
		stopped = false;
		Thread clearThread = new Thread("delFailIM") {
			@Override
			public void run() {
				super.run();
				while (!stopped) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					synchronized (pendingIMs) {
						for (int i = 0; i < pendingIMs.size(); i++) {
							FailIM failIM = pendingIMs.get(i);
						}
					}
				}
			}
		};
		clearThread.start();
	}

}
