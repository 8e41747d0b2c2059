/*
 * Sends Runnables to one of three places: a single background thread that runs tasks one at a time
 * in submission order, a larger shared thread pool, or the main thread's looper.
 */
package com.talrarex.filemanager.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadUtil {

    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Executor singleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Sized at twice the core count plus one, e.g. 9 threads on a 4-core device.
     */
    private static Executor scheduledThreadExecutor = Executors.newScheduledThreadPool(2 * Runtime.getRuntime().availableProcessors() + 1);
    public static void runOnSingleThread(Runnable runnable) {
        singleThreadExecutor.execute(runnable);
    }

    public static void runOnScheduledThread(Runnable runnable) {
        scheduledThreadExecutor.execute(runnable);
    }

    /**
     * 提交任务到UI线程
     */
    public static void runOnMainThread(Runnable runnable) {
        handler.post(runnable);
    }
}
