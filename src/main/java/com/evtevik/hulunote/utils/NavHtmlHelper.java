package com.evtevik.hulunote.utils;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;

/**
 * Writes a nav's text as the HTML the editor stores: one paragraph, "<br>" for each line break,
 * b, i and the line-through span for StyleSpan and StrikethroughSpan, an anchor with the URL of
 * each URLSpan, and an img with the source of each ImageSpan. Other spans are not written.
 *
 * The result reads back through Html.fromHtml to the same spans, and writing that again gives the
 * same string, because the editor decides whether a nav changed by comparing the two. So the tags
 * of a run depend only on the styles over it (b outside i outside the strike span), and a space
 * that fromHtml would fold (at the start, after a space or a line break) or the editor would trim
 * (at the end) is written as a no-break space.
 */
public class NavHtmlHelper {
    private static final int BOLD = 1;
    private static final int ITALIC = 2;
    private static final int STRIKE = 4;

    public static String toHtml(Spanned text) {
        if (text.length() == 0) {
            return "";
        }
        StringBuilder out = new StringBuilder("<p>");
        int next;
        for (int i = 0; i < text.length(); i = next) {
            next = text.nextSpanTransition(i, text.length(), URLSpan.class);
            URLSpan link = null;
            for (URLSpan span : text.getSpans(i, next, URLSpan.class)) {
                if (text.getSpanStart(span) != text.getSpanEnd(span)) {
                    link = span;
                    break;
                }
            }
            if (link != null) {
                out.append("<a href=\"").append(escapeAttribute(link.getURL())).append("\">");
                withinLink(out, text, i, next);
                out.append("</a>");
            } else {
                withinLink(out, text, i, next);
            }
        }
        out.append("</p>");
        return out.toString();
    }

    private static void withinLink(StringBuilder out, Spanned text, int start, int end) {
        int open = 0;
        int next;
        for (int i = start; i < end; i = next) {
            next = text.nextSpanTransition(i, end, CharacterStyle.class);
            int styles = 0;
            ImageSpan image = null;
            for (CharacterStyle span : text.getSpans(i, next, CharacterStyle.class)) {
                if (text.getSpanStart(span) == text.getSpanEnd(span)) {
                    continue;
                }
                if (span instanceof ImageSpan) {
                    image = (ImageSpan) span;
                } else if (span instanceof StyleSpan) {
                    int style = ((StyleSpan) span).getStyle();
                    if ((style & Typeface.BOLD) != 0) {
                        styles |= BOLD;
                    }
                    if ((style & Typeface.ITALIC) != 0) {
                        styles |= ITALIC;
                    }
                } else if (span instanceof StrikethroughSpan) {
                    styles |= STRIKE;
                }
            }
            if (image != null || styles != open) {
                closeTags(out, open);
                open = 0;
            }
            if (image != null) {
                // The image stands for the characters under it, which are not written.
                out.append("<img src=\"").append(escapeAttribute(image.getSource())).append("\">");
                continue;
            }
            if (styles != open) {
                openTags(out, styles);
                open = styles;
            }
            withinStyle(out, text, i, next);
        }
        closeTags(out, open);
    }

    private static void openTags(StringBuilder out, int styles) {
        if ((styles & BOLD) != 0) {
            out.append("<b>");
        }
        if ((styles & ITALIC) != 0) {
            out.append("<i>");
        }
        if ((styles & STRIKE) != 0) {
            out.append("<span style=\"text-decoration:line-through;\">");
        }
    }

    private static void closeTags(StringBuilder out, int styles) {
        if ((styles & STRIKE) != 0) {
            out.append("</span>");
        }
        if ((styles & ITALIC) != 0) {
            out.append("</i>");
        }
        if ((styles & BOLD) != 0) {
            out.append("</b>");
        }
    }

    /**
     * Non-ASCII characters are written as numeric entities, e.g. "引" as "&#24341;".
     */
    private static void withinStyle(StringBuilder out, CharSequence text, int start, int end) {
        for (int i = start; i < end; i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                out.append("<br>");
            } else if (c == '<') {
                out.append("&lt;");
            } else if (c == '>') {
                out.append("&gt;");
            } else if (c == '&') {
                out.append("&amp;");
            } else if (c == ' ') {
                char prev = i == 0 ? '\n' : text.charAt(i - 1);
                if (prev == ' ' || prev == '\n' || i == text.length() - 1) {
                    out.append("&#160;");
                } else {
                    out.append(' ');
                }
            } else if (Character.isHighSurrogate(c) && i + 1 < end && Character.isLowSurrogate(text.charAt(i + 1))) {
                out.append("&#").append(Character.toCodePoint(c, text.charAt(i + 1))).append(';');
                i++;
            } else if (c > 0x7E || c < ' ') {
                out.append("&#").append((int) c).append(';');
            } else {
                out.append(c);
            }
        }
    }

    private static String escapeAttribute(String value) {
        return String.valueOf(value)
                .replace("&", "&amp;")
                .replace("\"", "&quot;")
                .replace("<", "&lt;")
                .replace(">", "&gt;");
    }
}
