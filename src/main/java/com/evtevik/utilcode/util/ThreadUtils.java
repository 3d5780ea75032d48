package com.evtevik.utilcode.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * One thread for every database task, so tasks run one at a time in the order given.
     */
    private static final ExecutorService DB_POOL = Executors.newSingleThreadExecutor();

    private ThreadUtils() {
    }

    /**
     * Runs the runnable on a new worker thread with its own Looper. The looper quits once the
     * runnable is done.
     */
    public static void onThreadLooper(Runnable runnable) {
        HandlerThread thread = new HandlerThread("thread-looper");
        thread.start();
        new Handler(thread.getLooper()).post(() -> {
            try {
                runnable.run();
            } finally {
                thread.quitSafely();
            }
        });
    }

    public static <T> void executeByDb(Utils.Task<T> task) {
        DB_POOL.execute(task);
    }

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }
}
