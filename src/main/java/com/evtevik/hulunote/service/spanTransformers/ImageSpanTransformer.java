package com.evtevik.hulunote.service.spanTransformers;

import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.evtevik.hulunote.service.LongClickLinkMovementMethod;
import com.evtevik.hulunote.span.ImageViewDialogSpan;
import com.evtevik.hulunote.span.SwitchTodoJobSpan;
import com.evtevik.hulunote.view.NavEditText;

public class ImageSpanTransformer implements SpanTransformer {
    @Override
    public Class<?> getInheritClass() {
        return ImageSpan.class;
    }

    @Override
    public void replaceNewSpan(SpannableStringBuilder ssb, Object oldSpan) {
        // The cast holds because the caller collects spans of the class returned by
        // getInheritClass.
        ImageSpan oldImageSpan = (ImageSpan) oldSpan;
        String source = oldImageSpan.getSource();
        // Range and flags are read from the old span so the new span covers the same characters
        // with the same behaviour at its edges.
        int start = ssb.getSpanStart(oldSpan);
        int end = ssb.getSpanEnd(oldSpan);
        int flags = ssb.getSpanFlags(oldSpan);

        // The original image span is kept; the new span is added over the same range
        if (source.equals("todo_0.svg") || source.equals("todo_1.svg")) {
            SwitchTodoJobSpan newSpan = new SwitchTodoJobSpan(start, end);
            ssb.setSpan(newSpan, start, end, flags);
        } else {
            ImageViewDialogSpan newSpan = new ImageViewDialogSpan(oldImageSpan, start, end);
            ssb.setSpan(newSpan, start, end, flags);
        }
    }

    @Override
    public void afterReplaceSpan(NavEditText v) {
        // Needed for the added spans to react to taps and long presses inside the editable text.
        v.setMovementMethod(LongClickLinkMovementMethod.getInstance());
    }

    @Override
    public boolean filterCondition(Object oldSpan) {
        // Every image span qualifies, so each one receives a new span.
        return true;
    }
}
