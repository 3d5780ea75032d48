/*
 * Contract for spans that react to a long press on the view that holds them.
 */
package com.evtevik.hulunote.span;

import android.view.View;

public interface LongClickableSpan {

    void onLongClick(View widget);
}
