/*
 * Builds toasts through a setter chain: make() returns a fresh instance, each setter records one
 * option on it and returns it, and show() builds and shows the toast on the main thread from the
 * application context and those options. Options live on the instance, so one chain never affects
 * another. showShort is make().show(text) with every option at its default.
 */
package com.evtevik.utilcode.util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

/**
 * Toasts that may be shown from any thread: show() builds and shows the toast on the main thread.
 */
public final class ToastUtils {
    /**
     * Marks gravity and topIconId as not set. For the text colour a flag is used instead, because
     * -1 is a real colour: 0xFFFFFFFF, opaque white.
     */
    private static final int UNSET = -1;

    /**
     * While UNSET, the platform's own position is used, and xOffset and yOffset are ignored.
     */
    private int gravity = UNSET;
    private int xOffset;
    private int yOffset;
    /**
     * False gives LENGTH_SHORT.
     */
    private boolean durationIsLong;
    private int textColor = UNSET;
    private boolean hasTextColor;
    private int topIconId = UNSET;

    private ToastUtils() {
    }

    public static ToastUtils make() {
        return new ToastUtils();
    }

    public static void showShort(CharSequence text) {
        make().show(text);
    }

    /**
     * A gravity equal to -1 counts as not set, so it is dropped along with its offsets.
     */
    public ToastUtils setGravity(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        return this;
    }

    public ToastUtils setDurationIsLong(boolean isLong) {
        this.durationIsLong = isLong;
        return this;
    }

    public ToastUtils setTextColor(@ColorInt int color) {
        this.textColor = color;
        this.hasTextColor = true;
        return this;
    }

    public ToastUtils setTopIcon(@DrawableRes int resId) {
        this.topIconId = resId;
        return this;
    }

    /**
     * A plain text toast, unless a text colour or top icon was set: then the toast shows its own
     * view with them.
     */
    public void show(CharSequence text) {
        ThreadUtils.runOnUiThread(() -> {
            Context context = Utils.getApp();
            Toast toast = Toast.makeText(context, text, durationIsLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            // Only a text colour or an icon replaces the platform's text view; without either, the
            // toast from makeText is shown as it is.
            if (hasTextColor || topIconId != UNSET) {
                TextView view = new TextView(context);
                view.setText(text);
                // With only an icon set, the text is white on the translucent dark background
                // below.
                view.setTextColor(hasTextColor ? textColor : Color.WHITE);
                view.setBackgroundColor(0xCC333333);
                // Converts 12 dp to pixels for this display. At density 2.0 this is 24 px on each
                // side.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                        context.getResources().getDisplayMetrics());
                view.setPadding(padding, padding, padding, padding);
                if (topIconId != UNSET) {
                    // Draws the icon above the text at its intrinsic size; the zeros leave the
                    // other three sides empty.
                    view.setCompoundDrawablesWithIntrinsicBounds(0, topIconId, 0, 0);
                }
                toast.setView(view);
            }
            if (gravity != UNSET) {
                toast.setGravity(gravity, xOffset, yOffset);
            }
            toast.show();
        });
    }
}
