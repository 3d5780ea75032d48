/*
 * Draws a sine curve as a stroked path, two periods wide and centred vertically. A looping
 * ValueAnimator moves the phase and redraws each frame until removeAnimation cancels it.
 */
package com.evtevik.hulunote.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A sine wave across the view that moves while the animation runs, shown while voice is heard.
 */
public class WaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path path = new Path();

    private ValueAnimator animator;

    private float phase;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Three dp in pixels, by the screen density.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#FF7E43"));
    }

    /**
     * Starts the wave moving, one period a second, until removeAnimation.
     */
    public void startAnimation() {
        // Any running animator is cancelled first, so only one drives the phase.
        removeAnimation();
        // A sweep of 0 to 2π shifts the wave by one whole period, so each repeat starts where the
        // last ended without a jump.
        animator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void removeAnimation() {
        if (animator != null) {
            // After cancel the phase keeps its last value, so the wave stays drawn but still.
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float middle = getHeight() / 2f;
        // A quarter of the height keeps the curve between height/4 and 3·height/4.
        float amplitude = getHeight() / 4f;
        path.reset();
        path.moveTo(0, middle + amplitude * (float) Math.sin(phase));
        // Two periods across the width.
        for (int x = 1; x <= width; x++) {
            // E.g. width 400: at x = 100 the angle is π plus the phase, and at x = 400 it is 4π
            // plus the phase.
            path.lineTo(x, middle + amplitude * (float) Math.sin(4 * Math.PI * x / width + phase));
        }
        canvas.drawPath(path, paint);
    }
}
