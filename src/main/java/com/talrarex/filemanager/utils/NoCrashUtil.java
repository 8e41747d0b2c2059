/*
 * Keeps the process alive after uncaught exceptions by routing them to one registered
 * ExceptionHandler. install posts a task that restarts the main thread's message loop inside a
 * catch, and it also sets the default handler for all other threads. Both paths read the same
 * static handler, and only the first install has any effect.
 */
package com.talrarex.filemanager.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 全局异常拦截：主线程的消息循环在 try/catch 中重新运行，子线程的未捕获异常交给同一个处理者，
 * 异常交给 ExceptionHandler 而不是结束进程。
 */
public final class NoCrashUtil {

    public interface ExceptionHandler {
        void handlerException(Thread thread, Throwable throwable);
    }

    /**
     * Shared by both catch paths; when it is null, exceptions are swallowed with no report.
     */
    private static ExceptionHandler sExceptionHandler;
    private static boolean sInstalled = false;

    private NoCrashUtil() {
    }

    public static synchronized void install(ExceptionHandler exceptionHandler) {
        // A later install keeps the first handler, and the new one is ignored.
        if (sInstalled) {
            return;
        }
        sInstalled = true;
        sExceptionHandler = exceptionHandler;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Each pass re-enters the main loop after an exception; only QuitCockroachException
                // leaves it.
                while (true) {
                    try {
                        // This loop runs nested inside the posted task, so every later main-thread
                        // message is dispatched within this try.
                        Looper.loop();
                    } catch (Throwable e) {
                        if (e instanceof QuitCockroachException) {
                            return;
                        }
                        if (sExceptionHandler != null) {
                            sExceptionHandler.handlerException(Looper.getMainLooper().getThread(), e);
                        }
                    }
                }
            }
        });

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                if (sExceptionHandler != null) {
                    sExceptionHandler.handlerException(t, e);
                }
            }
        });
    }
}
