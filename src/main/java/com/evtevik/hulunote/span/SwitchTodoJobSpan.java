package com.evtevik.hulunote.span;

import android.text.Editable;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.evtevik.hulunote.R;
import com.evtevik.hulunote.view.NavEditText;

public class SwitchTodoJobSpan extends ClickableSpan implements LongClickableSpan {

    /**
     * Offsets from construction; onClick reads the span's current range instead.
     */
    private int inViewStart;

    private int inViewEnd;

    public SwitchTodoJobSpan(int inViewStart, int inViewEnd) {
        this.inViewStart = inViewStart;
        this.inViewEnd = inViewEnd;
    }

    @Override
    public void onClick(View widget) {
        NavEditText view = (NavEditText) widget;
        Editable text = view.getText();
        // The box's range as it is now, whatever was typed before it since the span was made.
        int inViewStart = text.getSpanStart(this), inViewEnd = text.getSpanEnd(this);
        // This lookup matches any ImageSpan, including LocalIconImageSpan, so repeated taps keep
        // toggling.
        ImageSpan[] old = text.getSpans(inViewStart, inViewEnd, ImageSpan.class);
        LocalIconImageSpan[] olds = text.getSpans(inViewStart, inViewEnd, LocalIconImageSpan.class);


        if (old.length > 0) {
            ImageSpan span = old[0];
            // The flags are copied so the new span behaves like the old one when text is edited
            // around it.
            int spanFlags = text.getSpanFlags(span);

            int iconResourceId = getItemIconResourceId(span.getSource());
            String content = getItemText(span.getSource());
            String actionContent = getSwitchTodoImageText(span.getSource());

            // The old span is removed first so only one icon covers the range.
            text.removeSpan(span);
            LocalIconImageSpan imageSpan = new LocalIconImageSpan(view.getContext(), iconResourceId, actionContent, view.getLineHeight());
            text.setSpan(imageSpan, inViewStart, inViewEnd, spanFlags);
        } else if (olds.length > 0) {
            LocalIconImageSpan span = olds[0];
            int spanFlags = text.getSpanFlags(span);

            int iconResourceId = getItemIconResourceId(span.getSource());
            String content = getItemText(span.getSource());
            String actionContent = getSwitchTodoImageText(span.getSource());

            text.removeSpan(span);
            LocalIconImageSpan imageSpan = new LocalIconImageSpan(view.getContext(), iconResourceId, actionContent, view.getLineHeight());
            text.setSpan(imageSpan, inViewStart, inViewEnd, spanFlags);
        }
    }

    @Override
    public void onLongClick(View widget) {
        return;
    }

    private int getItemIconResourceId(String source) {
        if (source.equals("todo_0.svg")) {
            return R.drawable.todo_1;
        }

        return R.drawable.todo_0;
    }

    private String getItemText(String source) {
        if (source.equals("todo_0.svg")) {
            return "设置已完成";
        }

        return "设置未完成";
    }

    private String getSwitchTodoImageText(String source) {
        if (source.equals("todo_0.svg")) {
            return "todo_1.svg";
        }

        return "todo_0.svg";
    }
}
