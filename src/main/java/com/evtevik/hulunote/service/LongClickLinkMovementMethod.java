/*
 * A movement method for text views. Lifting the finger on a ClickableSpan clicks it, and holding a
 * span for a second long-clicks it if it is a LongClickableSpan. Touches that land on no span, and
 * every action other than down or up, go to an arrow-key movement method. The shared instance and
 * its Handler are made on the first getInstance call, which must run on a thread with a Looper,
 * since the Handler binds to that thread.
 */
package com.evtevik.hulunote.service;

import android.os.Handler;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.evtevik.hulunote.span.LongClickableSpan;

public class LongClickLinkMovementMethod extends LinkMovementMethod {
    /**
     * Delay in milliseconds before the pending long-press task runs.
     */
    private static int LONG_CLICK_TIME = 1000;
    private static LongClickLinkMovementMethod sInstance;
    private Handler longClickHandler;

    /**
     * Set by the long-press task so that the following UP does not also fire a normal click.
     */
    private boolean isLongPressed = false;
    private MovementMethod defaultMovementMethod;

    public static MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new LongClickLinkMovementMethod();
            sInstance.longClickHandler = new Handler();
            sInstance.defaultMovementMethod = new ArrowKeyMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(final TextView widget, Spannable buffer, final MotionEvent event) {
        int action = event.getAction();

        // A cancelled or finished gesture must not fire a pending long press.
        if ((action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)
                && longClickHandler != null) {
            // Cancel and up both drop any queued long-press task, even when the touch did not
            // start on a span.
            longClickHandler.removeCallbacksAndMessages(null);
        }

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Maps the touch point to layout coordinates by removing padding and adding scroll,
            // then finds the character offset under it.
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            final int off = layout.getOffsetForHorizontal(line, x);
            final ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            if (link.length != 0) {
                final ClickableSpan span = link[0];
                int start = widget.getEditableText().getSpanStart(span);

                int end = widget.getEditableText().getSpanEnd(span);
                if (action == MotionEvent.ACTION_UP) {
                    // 清除长按任务队列
                    if (longClickHandler != null) {
                        longClickHandler.removeCallbacksAndMessages(null);
                    }

                    // off < end rejects a touch at the span's end offset, which the zero-width
                    // span lookup still matches.
                    if (!isLongPressed && off < end) {
                        span.onClick(widget);
                    }
                    isLongPressed = false;
                } else {
                    // 按下
                    // Each press starts afresh: the UP after a long press may never reach here.
                    isLongPressed = false;
                    // 选中点击的链接
                    Selection.setSelection(buffer, buffer.getSpanStart(span), buffer.getSpanEnd(span));
                    // 发送一个长按任务
                    longClickHandler.postDelayed(() -> {
                        // Only a LongClickableSpan receives the long click, but isLongPressed is
                        // set for any span. So a plain ClickableSpan held past the delay gets no
                        // click on release.
                        if (span instanceof LongClickableSpan) {
                            ((LongClickableSpan) span).onLongClick(widget);
                        }
                        isLongPressed = true;
                    }, LONG_CLICK_TIME);
                }
                // Touches on a span are consumed here and never reach the default movement method.
                return true;
            }
        }

        return defaultMovementMethod.onTouchEvent(widget, buffer, event);
    }
}
