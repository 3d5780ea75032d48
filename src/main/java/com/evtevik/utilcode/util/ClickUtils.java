package com.evtevik.utilcode.util;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

public final class ClickUtils {
    private static final long DEBOUNCING_INTERVAL = 1000;
    private static final float PRESSED_SCALE = 0.94f;

    /**
     * Shared by every view given to applyGlobalDebouncing, so one click blocks clicks on all of
     * them for the interval.
     */
    private static long lastClickTime;

    private ClickUtils() {
    }

    public static void applyGlobalDebouncing(View[] views, View.OnClickListener listener) {
        for (View view : views) {
            view.setOnClickListener(v -> {
                long now = SystemClock.elapsedRealtime();
                if (now - lastClickTime >= DEBOUNCING_INTERVAL) {
                    lastClickTime = now;
                    listener.onClick(v);
                }
            });
        }
    }

    /**
     * Shrinks each view a little while it is pressed. The touch is not consumed, so clicks still
     * reach the view.
     */
    public static void applyPressedViewScale(View... views) {
        for (View view : views) {
            view.setOnTouchListener((v, event) -> {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    v.setScaleX(PRESSED_SCALE);
                    v.setScaleY(PRESSED_SCALE);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    v.setScaleX(1f);
                    v.setScaleY(1f);
                }
                return false;
            });
        }
    }
}
