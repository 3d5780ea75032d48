/*
 * Renders a nav's HTML into styled, editable text with inline images, and applies live bold,
 * italic and strikethrough spans while the user types. setHtmlText shows the raw HTML at once,
 * then asks NavRefReplaceUtils for a ref-replaced version through ThreadUtils.onThreadLooper and
 * shows it only if no newer request has been made and the nav and HTML are unchanged. showOrigin
 * and showWithRef switch between the stored original and the replaced form, sharing the refRequest
 * counter to drop stale results. Images come from a local cache under the external documents
 * directory, or appear as a placeholder until a built-in icon or a downloaded bitmap replaces it.
 * Text set by code bypasses the typing-style logic in onTextChanged.
 */
package com.evtevik.hulunote.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;

import com.evtevik.hulunote.R;
import com.evtevik.hulunote.adapter.OnlineNoteNavAdapter;
import com.evtevik.hulunote.service.spanTransformers.HulunoteSpanTransformers;
import com.evtevik.hulunote.utils.NavHtmlHelper;
import com.evtevik.hulunote.utils.NavRefReplaceUtils;
import com.evtevik.utilcode.util.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

public class NavEditText extends AppCompatEditText {
    /**
     * HTML as it was before ref replacement; showOrigin restores it and the setHtmlText callback
     * compares against it to drop results for outdated text.
     */
    private String originHtml;
    private String navId;
    private boolean hasImage = false;
    private boolean loadedImage = false;
    private ImageView dotView;
    private ImageView openView;
    /**
     * False only while setHtmlTextWithoutTransform calls super.setText, so loaded text never
     * receives typing styles.
     */
    private boolean isOnTextChange = true;
    private boolean inBoldState = false;
    private boolean inItalicState = false;
    private boolean inDeleteState = false;
    private boolean hasRef = false;
    /**
     * Bumped by every show request; an async result is applied only if the number it captured
     * still matches, so a later showOrigin, showWithRef or setHtmlText cancels an earlier
     * replacement.
     */
    private int refRequest = 0;
    private OnlineNoteNavAdapter.ViewHolder bindViewHolder;

    /**
     * Returns "" for null. Example: "ab \n" stops at index 1 and gives "ab"; all-whitespace input
     * gives an empty sequence. Because it uses subSequence, spans on a Spanned source carry over.
     */
    public static CharSequence trimTrailingWhitespace(CharSequence source) {

        if (source == null)
            return "";
        int i = source.length();
        while (--i >= 0 && Character.isWhitespace(source.charAt(i))) {
        }
        return source.subSequence(0, i + 1);
    }

    /**
     * Bumping the counter first cancels any pending replacement; the original is restored only if
     * the text currently shows ref content.
     */
    public void showOrigin() {
        refRequest++;
        if (hasRef) {
            setHtmlTextWithoutTransform(originHtml);
        }
    }

    public void showWithRef() {
        // The current text is taken as the new original, since the user may have edited it since
        // it was loaded.
        String html = NavHtmlHelper.toHtml(getText());
        originHtml = html;
        if (hasRef) {
            // Cleared during the request and set again in the callback; if hasRef is false, the
            // call only updates originHtml.
            hasRef = false;
            final int request = ++refRequest;
            ThreadUtils.onThreadLooper(() -> {
                try {
                    NavRefReplaceUtils.getInstance().replaceRefContent(navId, html, (replacedResult) -> {
                        hasRef = true;
                        ThreadUtils.runOnUiThread(() -> {
                            if (request == refRequest) {
                                setHtmlTextWithoutTransform(replacedResult);
                            }
                        });
                    });
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Marks the text as holding refs without a lookup, so the next showWithRef performs the
     * replacement.
     */
    public void setToShowWithRef() {
        originHtml = NavHtmlHelper.toHtml(getText());
        hasRef = true;
    }

    public void setHtmlText(String navId, String html) {
        try {
            this.navId = navId;
            this.originHtml = html;
            // The raw HTML appears immediately, so the view never waits on the lookup.
            setHtmlTextWithoutTransform(html);
            final int request = ++refRequest;
            ThreadUtils.onThreadLooper(() -> {
                try {
                    NavRefReplaceUtils.getInstance().replaceRefContent(navId, html, (replacedResult) -> {
                        ThreadUtils.runOnUiThread(() -> {
                            // The view may have been given another nav or new HTML while the
                            // lookup ran; such results are dropped.
                            if (!Objects.equals(navId, this.navId) || !Objects.equals(html, originHtml)) {
                                return;
                            }
                            // Set only once a replacement arrives, which tells showOrigin there is
                            // something to restore.
                            hasRef = true;
                            if (request == refRequest) {
                                setHtmlTextWithoutTransform(replacedResult);
                            }
                        });
                    });
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setHtmlTextWithoutTransform(String html) {
        Spanned spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT, source -> {
            String tmpUrl = source.replace("https://", "nav_img/");
            String root = getContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/tmp/hulunote/";
            String cacheFileName = root + tmpUrl;
            File cacheFile = new File(cacheFileName);
            // Sources whose canonical path leaves root, for example through "..", are never read
            // and go to the load path, as does a cached file that can't be decoded.
            Drawable cachedDrawable = isInsideDir(new File(root), cacheFile) && cacheFile.exists()
                    ? Drawable.createFromPath(cacheFileName) : null;
            if (cachedDrawable != null) {
                Log.i("Nav-Images", "有本地缓存图片，直接获取渲染");
                // Wrapped at level 0 so cached and placeholder images share the same drawable
                // form.
                LevelListDrawable drawable = new LevelListDrawable();
                drawable.addLevel(0, 0, cachedDrawable);
                drawable.setBounds(0, 0, cachedDrawable.getIntrinsicWidth(), cachedDrawable.getIntrinsicHeight());
                return drawable;
            } else {
                LevelListDrawable drawable = new LevelListDrawable();
                // The placeholder sits at level 0; loadNavImage adds the real image at level 1 and
                // switches to it, at once for built-in icons or when the download finishes.
                Drawable gotDrawable = getResources().getDrawable(R.drawable.ic_launcher_foreground, null);
                drawable.addLevel(0, 0, gotDrawable);
                drawable.setBounds(0, 0, gotDrawable.getIntrinsicWidth(), gotDrawable.getIntrinsicHeight());
                loadNavImage(source, drawable);
                // Set only on the non-cached path and never reset in this class.
                hasImage = true;
                return drawable;
            }

        }, (opening, tag, output, xmlReader) -> {

        });
        // Span transformers run only when Html.fromHtml returns a SpannableStringBuilder.
        if (spanned instanceof SpannableStringBuilder) {
            SpannableStringBuilder ssb = (SpannableStringBuilder) spanned;
            HulunoteSpanTransformers.getInstance().seqTransformSpans(this, ssb);
        }
        CharSequence charSequence = trimTrailingWhitespace(spanned);
        // Turns off onTextChanged styling for this programmatic change and turns it back on
        // afterwards.
        isOnTextChange = false;
        super.setText(charSequence);
        isOnTextChange = true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    public NavEditText(Context context) {
        super(context);
    }

    public NavEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Exclusive end of the inserted range. Example: typing "x" at index 5 gives start 5,
        // lengthAfter 1, end 6.
        int end = lengthAfter + start;
        if (!isOnTextChange) {
            return;
        }
        if (!(inBoldState || inItalicState || inDeleteState)) {
            return;
        }
        CharSequence changeText = text.subSequence(start, end);
        // Deletions (empty range) and whitespace-only inserts receive no styling.
        String changeTextStr = changeText.toString().trim();
        if (changeTextStr.isEmpty()) {
            return;
        }
        Editable editable = getText();
        int length = editable.length();
        StyleSpan[] styleSpan = editable.getSpans(0, length, StyleSpan.class);
        int spanStart = -1, spanEnd = -1;
        StyleSpan foundSpan = null;
        for (StyleSpan ss : styleSpan) {
            spanStart = editable.getSpanStart(ss);
            spanEnd = editable.getSpanEnd(ss);
            // A span touches the insert if it ends exactly at start or covers start; the first
            // such span wins and its end is stretched to cover the new text. Example: bold over
            // 0–5, typing at 5 up to 6 replaces it with bold over 0–6.
            if (spanEnd == start || (start >= spanStart && start <= spanEnd)) {
                foundSpan = ss;
                spanEnd = Math.max(spanEnd, end);
                break;
            }
        }

        // The found span is extended only when its style matches the active one; otherwise a new
        // span covers just the inserted range, and when only strikethrough is active no branch
        // here applies.
        if (foundSpan != null) {
            if (inBoldState && inItalicState && foundSpan.getStyle() == Typeface.BOLD_ITALIC) {
                editable.removeSpan(foundSpan);
                editable.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (inBoldState && inItalicState) {
                editable.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (inBoldState && foundSpan.getStyle() == Typeface.BOLD) {
                editable.removeSpan(foundSpan);
                editable.setSpan(new StyleSpan(Typeface.BOLD), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (inBoldState) {
                editable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (inItalicState && foundSpan.getStyle() == Typeface.ITALIC) {
                editable.removeSpan(foundSpan);
                editable.setSpan(new StyleSpan(Typeface.ITALIC), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (inItalicState) {
                editable.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (inBoldState && inItalicState) {
            editable.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (inBoldState) {
            editable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (inItalicState) {
            editable.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Strikethrough is matched separately from style spans so it can combine with bold or
        // italic, using the same touch rule.
        StrikethroughSpan[] strikethroughSpan = editable.getSpans(0, editable.length(), StrikethroughSpan.class);
        StrikethroughSpan foundStrikethroughSpan = null;
        spanStart = -1;
        spanEnd = -1;
        for (StrikethroughSpan strikethroughSpanItem : strikethroughSpan) {
            spanStart = editable.getSpanStart(strikethroughSpanItem);
            spanEnd = editable.getSpanEnd(strikethroughSpanItem);
            if (spanEnd == start || (start >= spanStart && start <= spanEnd)) {
                foundStrikethroughSpan = strikethroughSpanItem;
                spanEnd = Math.max(spanEnd, end);
                break;
            }
        }
        if (inDeleteState) {
            if (foundStrikethroughSpan != null) {
                editable.removeSpan(foundStrikethroughSpan);
                editable.setSpan(new StrikethroughSpan(), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                editable.setSpan(new StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * These flags persist until changed or cleared and apply to all text typed in the meantime.
     */
    public void setStyleTextStates(boolean inBoldState, boolean inItalicState, boolean inDeleteState) {
        this.inBoldState = inBoldState;
        this.inItalicState = inItalicState;
        this.inDeleteState = inDeleteState;
    }

    public void clearStyleTextStates() {
        inBoldState = false;
        inItalicState = false;
        inDeleteState = false;
    }

    private void loadNavImage(String src, LevelListDrawable drawable) {
        int width = getLineHeight(), height = getLineHeight();
        // Matches the raw source string; anything other than these three names is loaded as a web
        // image.
        switch (src) {
            case "tag": {
                Drawable gotDrawable = getResources().getDrawable(R.drawable.tag_hulunote, null);
                drawable.addLevel(1, 1, gotDrawable);
                drawable.setBounds(0, 0, gotDrawable.getIntrinsicWidth(), gotDrawable.getIntrinsicHeight());
                drawable.setLevel(1);
                break;
            }
            case "todo_0.svg":
                drawable.addLevel(1, 1, getResources().getDrawable(R.drawable.todo_0, null));
                drawable.setBounds(0, 0, width, height);
                drawable.setLevel(1);
                break;
            case "todo_1.svg":
                drawable.addLevel(1, 1, getResources().getDrawable(R.drawable.todo_1, null));
                drawable.setBounds(0, 0, width, height);
                drawable.setLevel(1);
                break;
            default:
                loadWebImage(src, drawable);
                break;
        }
    }

    /**
     * The trailing separator stops a sibling such as "hulunote-x" from counting as inside
     * "hulunote"; canonical paths resolve "..", and any IO error counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    private void loadWebImage(String src, LevelListDrawable drawable) {
        // Each uncached image starts its own task, which later sets the view's text again to
        // redraw.
        new NavImageGetterAsyncTask(this, drawable).execute(src);
    }

    public boolean isHasImage() {
        return hasImage;
    }

    public ImageView getDotView() {
        return dotView;
    }

    public void setDotView(ImageView dotView) {
        this.dotView = dotView;
    }

    public ImageView getOpenView() {
        return openView;
    }

    public void setOpenView(ImageView openView) {
        this.openView = openView;
    }

    public void setLoadedImage() {
        this.loadedImage = true;
    }

    public void setNotLoadedImage() {
        this.loadedImage = false;
    }

    public OnlineNoteNavAdapter.ViewHolder getBindViewHolder() {
        return bindViewHolder;
    }

    public void setBindViewHolder(OnlineNoteNavAdapter.ViewHolder bindViewHolder) {
        this.bindViewHolder = bindViewHolder;
    }

    public boolean isHasRef() {
        return hasRef;
    }
}
