/*
 * Spins a view continuously while it is visible: the first visibility callback builds a rotation
 * animator, and every callback then starts it when visible and ends it otherwise.
 */
package com.evtevik.common.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class RotateView extends View {
    private ObjectAnimator headerAnimator;

    public RotateView(Context context) {
        this(context, null);
    }

    public RotateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Created on first use; initAnimator itself starts the animator before the branch below
        // runs.
        if (headerAnimator == null) {
            initAnimator();
        }

        if (visibility == VISIBLE) {
            headerAnimator.start();
        } else {
            // 停止
            headerAnimator.end();
        }
    }

    private void initAnimator() {
        headerAnimator = ObjectAnimator.ofFloat(this,
                "rotation", 0f, 360f);
        headerAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        headerAnimator.setInterpolator(new LinearInterpolator()); // 匀速
        // Each 1000 ms cycle restarts at 0 degrees, which matches 360, so the view turns once per
        // second at constant speed with no visible jump.
        headerAnimator.setRepeatMode(ObjectAnimator.RESTART);
        headerAnimator.setDuration(1000);
        headerAnimator.start();
    }
}
