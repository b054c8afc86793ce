package com.sq.base.ui.activity;

import com.netease.LDNetDiagnoService.LDNetAsyncTaskEx;
import com.netease.LDNetDiagnoService.LDNetDiagnoListener;
import com.netease.LDNetDiagnoService.LDNetDiagnoService;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs one network diagnosis of a host, posted to the UI thread by runDiagnosis. It builds an
 * LDNetDiagnoService whose listener appends each b() argument to the activity's text view. On a(),
 * the listener wakes every thread waiting on the activity's lock, which is how the worker in
 * onClick learns the run has ended. It then starts the service by hand: it checks the state, marks
 * it running, stores an empty argument array and submits to the returned executor.
 */
public class PingHostActivity$2 implements Runnable {
    public final PingHostActivity activity;
    public final String host;

    public PingHostActivity$2(PingHostActivity activity, String host) {
        this.activity = activity;
        this.host = host;
    }

    @Override
    public void run() {
        LDNetDiagnoService mLdnetDiagnoService = new LDNetDiagnoService(
                this.activity.getApplicationContext(), this.host,
                new LDNetDiagnoListener() {
                    @Override
                    public void b(String log) {
                        PingHostActivity.appendMessage(PingHostActivity$2.this.activity, log);
                    }

                    @Override
                    public void a(String log) {
                        // notifyAll must hold the same monitor the waiter uses, hence the
                        // synchronized block.
                        synchronized (PingHostActivity$2.this.activity.lock) {
                            PingHostActivity$2.this.activity.lock.notifyAll();
                        }
                    }
                });
        String[] params = new String[0];
        // A task can only be started once
        if (mLdnetDiagnoService.a != LDNetAsyncTaskEx.Status.PENDING) {
            int ordinal = mLdnetDiagnoService.a.ordinal();
            if (ordinal == 1) {
                throw new IllegalStateException("Cannot execute task: the task is already running.");
            }
            if (ordinal == 2) {
                throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
            }
        }
        mLdnetDiagnoService.a = LDNetAsyncTaskEx.Status.RUNNING;
        mLdnetDiagnoService.b.a = params;
        ThreadPoolExecutor executor = mLdnetDiagnoService.i();
        if (executor != null) {
            executor.execute(mLdnetDiagnoService.c_3);
        }
    }
}
