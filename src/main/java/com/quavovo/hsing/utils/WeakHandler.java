/*
 * Provides parts for running tasks through weak references. ChainedRef nodes form a doubly linked
 * list guarded by a shared lock, and each node's WeakRunnable holds weak references to a task and
 * to its node. Running a WeakRunnable first unlinks its node under the lock, then runs the task if
 * it has not been collected.
 */
package com.quavovo.hsing.utils;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WeakHandler {

    public Lock lock;

    public WeakHandler() {
        lock = new ReentrantLock();
        new ChainedRef(lock, null);
        new ExecHandler();
    }

    public static class ExecHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {

        }
    }


    public static class WeakRunnable implements Runnable {
        public final WeakReference<Runnable> runnableRef;
        public final WeakReference<ChainedRef> chainedRefRef;

        public WeakRunnable(WeakReference<Runnable> runnableRef, WeakReference<ChainedRef> chainedRefRef) {
            this.runnableRef = runnableRef;
            this.chainedRefRef = chainedRefRef;
        }

        @Override
        public void run() {
            Runnable runnable = runnableRef.get();
            ChainedRef ref = chainedRefRef.get();
            // A collected node is skipped, but the task can still run.
            if (ref != null) {
                ref.lock.lock();
                try {
                    if (ref.next != null) {
                        ref.next.previous = ref.previous;
                    }
                    if (ref.previous != null) {
                        ref.previous.next = ref.next;
                    }
                    // Clearing both links makes a repeated unlink leave the neighbours untouched.
                    ref.next = null;
                    ref.previous = null;
                } finally {
                    ref.lock.unlock();
                }
            }
            // The task runs after the lock is released, so it never executes while holding it.
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    public static class ChainedRef {
        @Nullable
        public ChainedRef previous;

        @Nullable
        public ChainedRef next;

        @NonNull
        public final WeakRunnable weakRunnable;

        @NonNull
        public Lock lock;

        /**
         * The given lock is the one that WeakRunnable.run takes when unlinking this node.
         */
        public ChainedRef(@NonNull Lock lock, @NonNull Runnable runnable) {
            this.lock = lock;
            //ChainedRef只是用来管理房WeakRunnable
            this.weakRunnable = new WeakRunnable(new WeakReference<Runnable>(null), new WeakReference<>(this));
        }

    }
}
