/*
 * Contract for swapping matching spans of a SpannableStringBuilder by class and filter, with a
 * follow-up hook on a NavEditText.
 */
package com.evtevik.hulunote.service.spanTransformers;

import android.text.SpannableStringBuilder;

import com.evtevik.hulunote.view.NavEditText;

public interface SpanTransformer {
    Class<?> getInheritClass();

    boolean filterCondition(Object oldSpan);

    void replaceNewSpan(SpannableStringBuilder text, Object oldSpan);

    void afterReplaceSpan(NavEditText view);
}
