/*
 * Turns activity lifecycle events into app-level foreground and background callbacks. A count of
 * started minus stopped activities drives onFrontend when the first activity starts and onBackend
 * when the last one stops. onResumed is handed each resumed activity.
 */
package com.evtevik.hulunote;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.function.Consumer;

public class GlobalActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    private int activityCount = 0;
    private Runnable onFrontend;
    private Runnable onBackend;
    private Consumer<? super Activity> onResumed;
    /**
     * Set only when onFrontend actually runs, so a callback assigned while activities are already
     * started still fires on the next start.
     */
    private boolean invokeOnFrontend = false;

    @Override
    public void onActivityStarted(Activity activity) {
        activityCount++;
        // Example: A starts (count 1, onFrontend runs), B starts (2, flag set, skipped), A stops
        // (1), B stops (0, flag cleared, onBackend runs); the next start fires onFrontend again.
        if (onFrontend != null && activityCount != 0) {
            if (!invokeOnFrontend) {
                invokeOnFrontend = true;
                onFrontend.run();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (onResumed != null) {
            onResumed.accept(activity);
        }
    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Each stop is expected to pair with an earlier start; the counter is not clamped at zero.
        activityCount--;
        // The flag is reset only here, when the last started activity stops.
        if (activityCount == 0) {
            invokeOnFrontend = false;
            if (onBackend != null) {
                onBackend.run();
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public Runnable getOnFrontend() {
        return onFrontend;
    }

    public void setOnFrontend(Runnable onFrontend) {
        this.onFrontend = onFrontend;
    }

    public Runnable getOnBackend() {
        return onBackend;
    }

    public void setOnBackend(Runnable onBackend) {
        this.onBackend = onBackend;
    }

    public Consumer<? super Activity> getOnResumed() {
        return onResumed;
    }

    public void setOnResumed(Consumer<? super Activity> onResumed) {
        this.onResumed = onResumed;
    }
}
