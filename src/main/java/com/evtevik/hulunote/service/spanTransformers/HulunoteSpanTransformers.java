/*
 * Runs the registered span transformers over a styled text before it is shown in a NavEditText.
 * For each transformer it collects the spans of that transformer's class over the whole text,
 * replaces those that pass its filter, and then lets it adjust the view once. The object is a
 * lazily created singleton.
 */
package com.evtevik.hulunote.service.spanTransformers;

import android.text.SpannableStringBuilder;

import com.evtevik.hulunote.view.NavEditText;

import java.util.Arrays;
import java.util.List;

public class HulunoteSpanTransformers {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static HulunoteSpanTransformers instance;
    /**
     * Order matters: URL spans are handled before image spans on every pass.
     */
    private List<SpanTransformer> transformers = Arrays.asList(
            new UrlSpanTransformer(),
            new ImageSpanTransformer()
    );

    private HulunoteSpanTransformers() {

    }

    public static HulunoteSpanTransformers getInstance() {
        if (instance == null) {
            instance = new HulunoteSpanTransformers();
        }

        return instance;
    }

    public void seqTransformSpans(NavEditText v, SpannableStringBuilder ssb) {
        // Reads the list through the static instance, which getInstance sets before any caller can
        // hold this object.
        for (SpanTransformer transformer : instance.transformers) {
            Class<?> clazz = transformer.getInheritClass();

            // getSpans also returns spans whose class extends the requested one, and returns an
            // empty array when none exist.
            Object[] objects = ssb.getSpans(0, ssb.length(), clazz);

            for (Object obj : objects) {
                // Replacement happens on the collected array, so spans added by replaceNewSpan are
                // not visited again in this loop.
                if (transformer.filterCondition(obj)) {
                    transformer.replaceNewSpan(ssb, obj);
                }
            }

            // afterReplaceSpan runs once, after all spans of this kind were handled
            if (objects.length > 0) {
                transformer.afterReplaceSpan(v);
            }
        }
    }
}
