/*
 * A lazily created singleton that owns four thread pools, each with its own sizing and overflow
 * rules. execute sends work to the short pool and executeLong sends it to the long pool; the short
 * and download pools are also exposed directly. The main-thread Handler is used only by the long
 * pool's rejection handler, to resubmit tasks after a delay.
 */
package com.quavovo.hsing.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ThreadPool instance;

    private static int shortThreadCount, longThreadCount, downloadThreadCount;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ThreadPool getInstance() {
        if (instance == null) {
            synchronized (ThreadPool.class) {
                if (instance == null) {
                    instance = new ThreadPool();
                }
            }
        }
        return instance;
    }

    //线程池
    private final ExecutorService shortPool;
    private final ExecutorService downloadPool;
    private final ExecutorService longPool;
    private final ExecutorService uploadPool;

    private ThreadPool() {
        // With no core threads and a SynchronousQueue, each task starts at once on an idle or new
        // thread, and idle threads end after 60 seconds.
        shortPool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "short--" + shortThreadCount++);
            }
        });

        // Up to 10 threads run and up to 10 more tasks wait. Tasks 1 to 4 get core threads, 5 to
        // 14 are queued, and 15 to 20 get extra threads, so the rejection handler below first runs
        // for the 21st concurrent task.
        longPool = new ThreadPoolExecutor(4, 10, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(10), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "long--" + longThreadCount++);
            }
        }, new ThreadPoolExecutor.DiscardOldestPolicy() {
            @Override
            public void rejectedExecution(final Runnable r, final ThreadPoolExecutor executor) {
                if (!executor.isShutdown()) {
                    // The oldest queued task is taken out to make room and the new task is queued
                    // in its place. The removed task is resubmitted on the main thread 2 seconds
                    // later rather than dropped.
                    final Runnable discardTask = executor.getQueue().poll();
                    executor.execute(r);

                    //延迟后重新提交被挤出的任务
                    if (discardTask != null) {
                        Runnable repeatTask = new Runnable() {
                            @Override
                            public void run() {
                                executor.execute(discardTask);
                            }
                        };
                        mainHandler.postDelayed(repeatTask, 2000);
                    }
                }
            }
        });

        downloadPool = new ThreadPoolExecutor(4, 10, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(10), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "download--" + downloadThreadCount++);
            }
        }, new ThreadPoolExecutor.DiscardOldestPolicy());

        // At most one upload thread exists, and no task waits in a queue.
        uploadPool = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "upload--" + downloadThreadCount++);
            }
        }, new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    public ExecutorService getShortPool() {
        return shortPool;
    }

    public ExecutorService getDownloadPool() {
        return downloadPool;
    }

    /**
     * run short time task
     *
     * @param runnable
     */
    public void execute(Runnable runnable) {
        shortPool.execute(runnable);
    }

    public void executeLong(Runnable runnable) {
        longPool.execute(runnable);
    }
}
