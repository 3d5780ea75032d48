/*
 * Reports uncaught exceptions to a server before passing them on. init stores the application and
 * installs the shared instance as the default handler, keeping the handler it replaced.
 * uncaughtException sends the device, message and stack trace, then hands the exception to that
 * saved handler.
 */
package com.evtevik.hulunote;

import android.os.Build;
import android.util.Log;

import com.evtevik.utilcode.util.GsonUtils;
import com.evtevik.utilcode.util.HttpUtils;
import com.evtevik.utilcode.util.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashHandler";

    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    // CrashHandler实例
    private static CrashHandler instance;

    private GlobalContextApplication app;

    private CrashHandler() {}

    public static CrashHandler getInstance() {
        if (instance == null)
            instance = new CrashHandler();
        return instance;
    }

    public void init(GlobalContextApplication app) {
        // The application is stored on every call, even when the handler is already installed, and
        // token and API are read from it only at crash time.
        this.app = app;
        // Each entrance start runs init again; installed once, this handler never becomes its own
        // previous handler.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            return;
        }

        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The report is sent synchronously first, so the saved handler runs only after the upload
        // attempt returns or fails.
        handlerException(ex);
        mDefaultHandler.uncaughtException(thread, ex);
    }

    private boolean handlerException(Throwable ex) {
        if (ex == null) return false;
        String device = String.format("%s: %s, Android:%s",
                Build.BRAND, Build.MODEL, Build.VERSION.RELEASE);
        final String token = app.getToken();
        StackTraceElement[] stack = ex.getStackTrace();
        StringBuilder sb = new StringBuilder();
        // Only the frames of ex are joined, one per line; causes and suppressed exceptions are not
        // included.
        for (StackTraceElement line : stack) {
            sb.append(line.toString()).append("\n");
        }
        final String stackStr = sb.toString();

        // The upload runs on its own thread, and join blocks the crashing thread until that thread
        // ends.
        Thread sender = new Thread(() -> {
            String errMsg = ex.getMessage();
            // An exception without a message is reported with the text null rather than a null
            // field.
            if (errMsg == null) errMsg = "null";
            try {
                Map<String, String> header = new HashMap<>();
                header.put("X-Functor-Api-Token", token);
                // 由Gson转义消息与堆栈中的引号和换行
                Map<String, String> payload = new HashMap<>();
                payload.put("device", device);
                payload.put("err-msg", errMsg);
                payload.put("err-stack", stackStr);
                String body = GsonUtils.toJson(payload);
                Map result = HttpUtils.post(app.getApi("send_app_errors"), body, header, Map.class);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "发送错误信息失败报错");
            }
        });
        sender.start();
        try {
            sender.join();
        } catch (InterruptedException ie) {
            // Restores the interrupt flag so the caller can still see that join was cut short.
            Thread.currentThread().interrupt();
        }
        // True for any non-null throwable; uncaughtException ignores the result.
        return true;
    }
}
