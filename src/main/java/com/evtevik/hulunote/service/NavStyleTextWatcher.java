/*
 * Applies bold, italic and strikethrough spans to text as it is typed into an EditText, following
 * three flags that callers toggle. setListenerTo must run first: it stores the view and registers
 * the watcher, and onTextChanged reads that view's text. removeListenerTo unregisters the watcher
 * and clears the view. For each insertion that is not all blank, onTextChanged looks for a span
 * that ends at or contains the insertion point. If that span's style matches the flags, it is
 * replaced by one stretched over the new text; otherwise a new span covers only the inserted
 * range. Font style and strikethrough are matched independently, and trimSpan removes a span from
 * a selected range.
 */
package com.evtevik.hulunote.service;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.widget.EditText;

public class NavStyleTextWatcher implements TextWatcher {
    public static final int STATE_ON = 1;
    public static final int STATE_OFF = 0;

    private boolean inBoldState = false;
    private boolean inItalicState = false;
    private boolean inDeleteState = false;
    private EditText view;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // end is exclusive: typing "ab" at offset 5 gives start 5, count 2 and end 7.
        var end = start + count;
        if (!inBoldState && !inItalicState && !inDeleteState) { // 空状态
            return;
        }
        var editS = s.subSequence(start, end);
        // Only the blank check uses the trimmed text, so "  " is skipped while " a" is styled over
        // its full range, including the space.
        var editStr = editS.toString().trim();
        if (editStr.isEmpty()) {
            // 仅输入空白时不处理
            return;
        }
        // 尝试在原状态下添加
        var content = view.getText();
        var length = content.length();
        // Every StyleSpan in the whole text is scanned on each change, and the first one, in
        // getSpans order, whose range touches start is chosen.
        var styles = content.getSpans(0, length, StyleSpan.class);
        int styleStart = -1, styleEnd = -1, finalStyleEnd = -1;
        StyleSpan finalStyle = null;
        for (StyleSpan style : styles) { // 尝试获取之前的style
            styleStart = content.getSpanStart(style);
            styleEnd = content.getSpanEnd(style);
            // This is recomputed on every pass, so after the break it belongs to the matched span.
            // The max keeps typing inside a span from shrinking it: for span 2..6, typing one
            // character at 4 gives end 5, and the result stays 6.
            finalStyleEnd = Math.max(styleEnd, end);
            if (styleEnd == start || (start >= styleStart && start <= styleEnd)) { // 如果是在后面或在其中
                finalStyle = style;
                break;
            }
        }
        if (finalStyle != null) {
            // Only a span whose style exactly matches is extended. A BOLD span next to
            // bold-and-italic typing is kept, and a separate BOLD_ITALIC span is laid over the new
            // text.
            if (inBoldState && inItalicState && finalStyle.getStyle() == Typeface.BOLD_ITALIC) { // 如果之前为加粗加斜了状态
                // 先删除原style，再以扩展后的范围重新添加
                content.removeSpan(finalStyle);
                // SPAN_EXCLUSIVE_EXCLUSIVE spans do not grow at their edges by themselves, so each
                // extension removes the span and adds a new one. For span 0..3, typing "d" at 3
                // gives end 4, and the new span covers 0..4.
                content.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), styleStart, finalStyleEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else if (inBoldState && inItalicState) {
                // 加粗并加斜
                content.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else if (inBoldState && finalStyle.getStyle() == Typeface.BOLD) {
                // 延续之前的加粗
                content.removeSpan(finalStyle);
                content.setSpan(new StyleSpan(Typeface.BOLD), styleStart, finalStyleEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else if (inBoldState) {
                // 加粗
                content.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else if (inItalicState && finalStyle.getStyle() == Typeface.ITALIC) {
                // 延续之前的加斜
                content.removeSpan(finalStyle);
                content.setSpan(new StyleSpan(Typeface.ITALIC), styleStart, finalStyleEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else if (inItalicState) {
                // 加斜
                content.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            // 未找到相邻的style时新建
            if (inBoldState && inItalicState) {
                content.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else if (inBoldState) {
                // 进入加粗状态
                content.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else if (inItalicState) {
                // 加斜
                content.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // 删除线部分，与字体样式分开处理
        StrikethroughSpan[] deletes = content.getSpans(0, content.length(), StrikethroughSpan.class);
        // Strikethrough is matched separately from font style, so typed text can continue an
        // existing strikethrough while starting a new bold or italic span.
        StrikethroughSpan finalDelete = null;
        for (StrikethroughSpan delete : deletes) { // 尝试获取之前的删除线
            styleStart = content.getSpanStart(delete);
            styleEnd = content.getSpanEnd(delete);
            finalStyleEnd = Math.max(styleEnd, end);
            if (styleEnd == start || (start >= styleStart && start <= styleEnd)) { // 如果是在后面或在其中
                finalDelete = delete;
                break;
            }
        }
        // The search above always runs, but its result is used only while strikethrough is on.
        if (inDeleteState) {
            if (finalDelete != null) { // 如果之前已有删除线
                // 先删除原删除线，再以扩展后的范围重新添加
                content.removeSpan(finalDelete);
                // styleStart and finalStyleEnd now hold the values from the matched strikethrough
                // span, because the loop above overwrote them.
                content.setSpan(new StrikethroughSpan(), styleStart, finalStyleEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else { // 否则开始划线
                content.setSpan(new StrikethroughSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * The view is kept because onTextChanged styles the view's own text rather than the
     * CharSequence passed to it.
     */
    public void setListenerTo(EditText view) {
        this.view = view;
        view.addTextChangedListener(this);
    }

    /**
     * Call only after setListenerTo, since this uses the stored view and then clears it.
     */
    public void removeListenerTo() {
        view.removeTextChangedListener(this);
        view = null;
    }

    private boolean checkHasInState() {
        return inBoldState || inItalicState || inDeleteState;
    }

    public boolean isInBoldState() {
        return inBoldState;
    }

    /**
     * Flag changes affect only text typed afterwards; spans already in the text stay as they are.
     */
    public void setInBoldState(boolean inBoldState) {
        this.inBoldState = inBoldState;
    }

    public boolean isInItalicState() {
        return inItalicState;
    }

    public void setInItalicState(boolean inItalicState) {
        this.inItalicState = inItalicState;
    }

    public boolean isInDeleteState() {
        return inDeleteState;
    }

    public void setInDeleteState(boolean inDeleteState) {
        this.inDeleteState = inDeleteState;
    }

    /**
     * Takes a bold, italic or strikethrough span off the selection only: the parts before and
     * after the selection keep their style.
     */
    public static void trimSpan(Editable content, Object span, int selectionStart, int selectionEnd) {
        // For span 0..10 and selection 3..6, the span ends up at 0..3 and a copy covers 6..10,
        // both with the original flags. If the selection covers the whole span, nothing is added
        // back.
        int start = content.getSpanStart(span);
        int end = content.getSpanEnd(span);
        int flags = content.getSpanFlags(span);
        content.removeSpan(span);
        if (start < selectionStart) {
            // The original object is reused for the leading part, so the trailing part needs a new
            // object.
            content.setSpan(span, start, selectionStart, flags);
        }
        if (end > selectionEnd) {
            // Any span that is not a StyleSpan is copied as a StrikethroughSpan.
            Object rest = span instanceof StyleSpan ? new StyleSpan(((StyleSpan) span).getStyle()) : new StrikethroughSpan();
            content.setSpan(rest, selectionEnd, end, flags);
        }
    }
}
