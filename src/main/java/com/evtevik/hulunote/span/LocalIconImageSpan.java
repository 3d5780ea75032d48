/*
 * Image span from a drawable resource that reports an icon key as its source and, given a line
 * height, draws the icon as a square of that size.
 */
package com.evtevik.hulunote.span;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class LocalIconImageSpan extends ImageSpan {

    // markdown 里面的需要的图标信息
    private String localIconKey;

    private int lineHeight = -1;

    public LocalIconImageSpan(Context context, int resourceId, String localIconKey, int lineHeight) {
        super(context, resourceId);
        this.localIconKey = localIconKey;
        this.lineHeight = lineHeight;
    }

    /**
     * 返回图标的名字：比如：todo_0.svg
     */
    @Override
    public String getSource() {
        return this.localIconKey;
    }

    @Override
    public Drawable getDrawable() {
        Drawable d = super.getDrawable();

        // A value of -1 keeps the bounds the parent span set.
        if (lineHeight == -1) {
            return d;
        }

        d.setBounds(0, 0, lineHeight, lineHeight);
        return d;
    }
}
