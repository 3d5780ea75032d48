package com.evtevik.utilcode.util;

import android.app.Application;
import android.util.Log;

public final class Utils {

    private Utils() {
    }

    /**
     * The running Application, read from the framework's ActivityThread, so callers need no
     * context of their own.
     */
    static Application getApp() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication")
                    .invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }

    /**
     * A background job. doInBackground runs on the executor it is handed to; its result goes to
     * the consumer on the main thread. A throw is logged and the consumer is not called.
     */
    public abstract static class Task<T> implements Runnable {
        private final Consumer<T> consumer;

        public Task(Consumer<T> consumer) {
            this.consumer = consumer;
        }

        public abstract T doInBackground() throws Throwable;

        @Override
        public void run() {
            T result;
            try {
                result = doInBackground();
            } catch (Throwable e) {
                Log.e("Utils.Task", "task failed", e);
                return;
            }
            if (consumer != null) {
                ThreadUtils.runOnUiThread(() -> consumer.accept(result));
            }
        }
    }

    public interface Consumer<T> {
        void accept(T t);
    }
}
