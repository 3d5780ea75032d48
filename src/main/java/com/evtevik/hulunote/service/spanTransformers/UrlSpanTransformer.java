/*
 * Replaces plain URL spans in a note's text with the app's own link spans, chosen by the URL's
 * scheme prefix. Each old span is removed and a new one is set on the same range with the same
 * flags. After replacement the view switches to the long-click aware movement method so the new
 * links respond to touches.
 */
package com.evtevik.hulunote.service.spanTransformers;

import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;

import com.evtevik.hulunote.service.LongClickLinkMovementMethod;
import com.evtevik.hulunote.span.HulunoteRefUrlSpan;
import com.evtevik.hulunote.span.HulunoteUrlSpan;
import com.evtevik.hulunote.span.WrappedNativeUrlSpan;
import com.evtevik.hulunote.view.NavEditText;

public class UrlSpanTransformer implements SpanTransformer {
    @Override
    public Class<?> getInheritClass() {
        return URLSpan.class;
    }

    @Override
    public void replaceNewSpan(SpannableStringBuilder ssb, Object oldSpan) {
        // The cast holds because the caller collects spans of the class returned by
        // getInheritClass.
        URLSpan urlSpan = (URLSpan) oldSpan;
        String url = urlSpan.getURL();
        // Range and flags must be read before removeSpan, since a detached span no longer reports
        // its position.
        int start = ssb.getSpanStart(oldSpan);
        int end = ssb.getSpanEnd(oldSpan);
        int flags = ssb.getSpanFlags(oldSpan);
        // NOTE 移除掉原 span，然后替换成 hulunote custom span
        ssb.removeSpan(oldSpan);

        // Double links and tags both become HulunoteUrlSpan with the prefix stripped; the final
        // argument is true only for double links.
        if (url.startsWith("hulunote-double-link://")) {
            String txt = url.replace("hulunote-double-link://", "");
            HulunoteUrlSpan hulunoteUrlSpan = new HulunoteUrlSpan(url, start, end, txt, true);
            ssb.setSpan(hulunoteUrlSpan, start, end, flags);
        } else if (url.startsWith("hulunote-tag://")) {
            String txt = url.replace("hulunote-tag://", "");
            HulunoteUrlSpan hulunoteUrlSpan = new HulunoteUrlSpan(url, start, end, txt, false);
            ssb.setSpan(hulunoteUrlSpan, start, end, flags);
        } else if (url.startsWith("hulunote-ref://")) {
            // Reference links keep the full URL, including the prefix.
            HulunoteRefUrlSpan hulunoteRefUrlSpan = new HulunoteRefUrlSpan(url, start, end);
            ssb.setSpan(hulunoteRefUrlSpan, start, end, flags);
        } else {
            // Any other scheme, such as ordinary web links, is kept as a wrapped native URL span.
            WrappedNativeUrlSpan wrappedNativeUrlSpan = new WrappedNativeUrlSpan(url, start, end);
            ssb.setSpan(wrappedNativeUrlSpan, start, end, flags);
        }
    }

    @Override
    public void afterReplaceSpan(NavEditText v) {
        // Needed for the new link spans to react to taps and long presses inside the editable
        // text.
        v.setMovementMethod(LongClickLinkMovementMethod.getInstance());
    }

    @Override
    public boolean filterCondition(Object oldSpan) {
        // Every URL span qualifies, so no native URL span survives a pass.
        return true;
    }
}
