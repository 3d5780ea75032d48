package com.evtevik.hulunote.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;

import com.evtevik.hulunote.AppTestBase;
import com.evtevik.hulunote.view.NavEditText;

import org.junit.Test;

public class NavHtmlHelperTest extends AppTestBase {

    /**
     * The editor stores toHtml of a nav, shows it again through Html.fromHtml (trimming the end),
     * and sends the nav only when toHtml of what it shows differs from what it stored: so the
     * HTML must read back to the same text, and write the same HTML again.
     */
    @Test
    public void htmlReadsBackToTheSameTextAndHtml() {
        SpannableStringBuilder s = new SpannableStringBuilder();
        append(s, "粗体", new StyleSpan(Typeface.BOLD));
        append(s, " 斜", new StyleSpan(Typeface.ITALIC));
        // bold and italic over the same run, then strike over part of it
        append(s, "两者", new StyleSpan(Typeface.BOLD), new StyleSpan(Typeface.ITALIC));
        append(s, "删除", new StrikethroughSpan(), new StyleSpan(Typeface.BOLD));
        s.append(" ");
        append(s, "链接", new URLSpan("https://example.com/a?b=1&c=\"2\""));
        s.setSpan(new StyleSpan(Typeface.BOLD), s.length() - 1, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        append(s, "\uFFFC", new ImageSpan(new ColorDrawable(), "http://localhost:8689/files/a.png"));
        s.append("\n 第二行  两个空格 a<b & c>d \uD83D\uDE00\n\n末尾 ");
        String html = NavHtmlHelper.toHtml(s);

        Spanned back = readBack(html);
        // Spaces that fromHtml would fold, or the editor trim, come back as no-break spaces.
        assertEquals(s.toString().replace("\n ", "\n\u00A0").replace("  ", " \u00A0").replaceAll(" $", "\u00A0"),
                back.toString());
        assertEquals(html, NavHtmlHelper.toHtml(back));
        assertEquals(1, back.getSpans(0, back.length(), URLSpan.class).length);
        assertEquals("https://example.com/a?b=1&c=\"2\"", back.getSpans(0, back.length(), URLSpan.class)[0].getURL());
        assertEquals("http://localhost:8689/files/a.png", back.getSpans(0, back.length(), ImageSpan.class)[0].getSource());
        assertEquals(1, back.getSpans(0, back.length(), StrikethroughSpan.class).length);

        // Plain text and the empty nav.
        assertEquals("<p>abc</p>", NavHtmlHelper.toHtml(new SpannableStringBuilder("abc")));
        assertEquals("abc", readBack("<p>abc</p>").toString());
        assertEquals("", NavHtmlHelper.toHtml(new SpannableStringBuilder("")));
    }

    private static void append(SpannableStringBuilder s, String text, Object... spans) {
        int start = s.length();
        s.append(text);
        for (Object span : spans) {
            s.setSpan(span, start, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** As NavEditText shows stored HTML. */
    private static Spanned readBack(String html) {
        return (Spanned) NavEditText.trimTrailingWhitespace(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT, source -> {
            Drawable d = new ColorDrawable();
            d.setBounds(0, 0, 10, 10);
            return d;
        }, null));
    }
}
