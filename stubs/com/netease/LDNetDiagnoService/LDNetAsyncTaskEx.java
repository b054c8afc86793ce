package com.netease.LDNetDiagnoService;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Stand-in for LDNetDiagnoService's LDNetAsyncTaskEx (library not served), under the names its
 * callers use: a task run once on an executor, its state in a, its parameters in b, its runnable
 * in c_3.
 */
public abstract class LDNetAsyncTaskEx {
    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    public static class Params {
        public String[] a;
    }

    public volatile Status a = Status.PENDING;
    public final Params b = new Params();
    public final FutureTask<String> c_3 = new FutureTask<>(new Callable<String>() {
        @Override
        public String call() {
            try {
                return doInBackground(b.a);
            } finally {
                a = Status.FINISHED;
            }
        }
    });

    protected abstract String doInBackground(String... params);

    /** The executor the task runs on. */
    public abstract ThreadPoolExecutor i();
}
