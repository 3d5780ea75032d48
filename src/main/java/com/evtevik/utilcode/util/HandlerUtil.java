package com.evtevik.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class HandlerUtil {

    private HandlerUtil() {
    }

    /**
     * A main-looper handler that runs the callback for every message it gets.
     */
    public static Handler createOSHandler(Runnable callback) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                callback.run();
            }
        };
    }

    /**
     * As above, with the message handed to the callback.
     */
    public static Handler createOSHandler(Utils.Consumer<Message> callback) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                callback.accept(msg);
            }
        };
    }
}
