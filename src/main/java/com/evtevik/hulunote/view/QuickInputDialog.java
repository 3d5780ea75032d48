/*
 * Provides a bottom-anchored quick note editor with a formatting tool bar; on save it hands the
 * whole text to a callback as HTML. Builder is the only way to get the dialog, because the
 * constructors are private. It inflates the layout, attaches a NavStyleTextWatcher to the edit box
 * and fills a horizontal RecyclerView with seven tool items wired to its On* methods. Bold, italic
 * and strikethrough either toggle the watcher's typing flag when nothing is selected or restyle
 * the selection. Tag and double link wrap the selection in link spans, and the two job items
 * insert an icon at the cursor. After show(), a handler retries every 100 ms until the dialog is
 * showing, then focuses the edit box and opens the soft keyboard.
 */
package com.evtevik.hulunote.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtevik.hulunote.R;
import com.evtevik.hulunote.adapter.QuickInputToolBarAdapter;
import com.evtevik.hulunote.service.NavStyleTextWatcher;
import com.evtevik.hulunote.span.HulunoteUrlSpan;
import com.evtevik.hulunote.span.LocalIconImageSpan;
import com.evtevik.hulunote.span.SwitchTodoJobSpan;
import com.evtevik.utilcode.util.HandlerUtil;
import com.evtevik.utilcode.util.ToastUtils;

import java.net.URLEncoder;
import java.util.Arrays;

public class QuickInputDialog extends Dialog {

    private QuickInputDialog(@NonNull Context context) {
        super(context);
        initHandler();
    }

    private QuickInputDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initHandler();
    }

    private QuickInputDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initHandler();
    }

    private Builder innerBuilder;
    /**
     * Drives the keyboard retry loop. Message 0 is the only message used, so removeMessages(0)
     * cancels every pending retry.
     */
    private Handler openKeyboardHandler;

    /**
     * The callback finds the edit box through innerBuilder, which only create() sets, so show()
     * must come after create(). While the dialog is not showing, the callback re-posts itself 100
     * ms later, so the loop runs until the dialog shows or dismiss() removes the message.
     */
    private void initHandler() {
        QuickInputDialog dialog = this;
        openKeyboardHandler = HandlerUtil.createOSHandler(() -> {
            if (dialog.isShowing()) {
                EditText editable = innerBuilder.layout.findViewById(R.id.quick_input_main);
                editable.requestFocus();
                InputMethodManager imm = (InputMethodManager) editable.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE
                );
                imm.showSoftInput(editable, 0);
            } else {
                openKeyboardHandler.sendEmptyMessageDelayed(0, 100);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The first attempt runs 100 ms after show; if the dialog is not yet showing then, the
        // handler keeps retrying.
        openKeyboardHandler.sendEmptyMessageDelayed(0, 100);
    }

    @Override
    public void dismiss() {
        // Removed before dismissing so the loop cannot keep re-posting after the dialog is gone.
        openKeyboardHandler.removeMessages(0);
        super.dismiss();
    }

    /**
     * Callback for the save button; content is the whole edit box converted to HTML.
     */
    public interface OnClickListener {
        void onClick(View view, String content);
    }

    /**
     * Holds the views, the text watcher and the tool bar. Every tool method works on
     * quickInputMain's current selection.
     */
    public static class Builder {

        QuickInputToolBarAdapter toolBarAdapter;

        View layout;
        QuickInputDialog dialog;
        Button saveButton;
        EditText quickInputMain;
        NavStyleTextWatcher textWatcher;
        Context ctx;

        RecyclerView quickInputToolBar;

        public Builder(Context ctx) {
            this.ctx = ctx;
            dialog = new QuickInputDialog(ctx, R.style.quick_input_dialog);
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.quick_input_dialog, null, false);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            quickInputMain = layout.findViewById(R.id.quick_input_main);
            saveButton = layout.findViewById(R.id.quick_input_save_button);

            textWatcher = new NavStyleTextWatcher();
            // The watcher is bound to the edit box; its bold, italic and delete flags are the ones
            // the tool methods toggle when nothing is selected.
            textWatcher.setListenerTo(quickInputMain);

            // Seven items in display order, each with a drawable, a tooltip string and a handler
            // taking the tapped View. The bold, italic and delete handlers cast that View to
            // ImageButton to recolor it.
            toolBarAdapter = new QuickInputToolBarAdapter(Arrays.asList(
                    QuickInputToolBarAdapter.createToolItem(ctx, R.drawable.s_bold, QuickInputToolBarAdapter.Flip_no, R.string.tool_tips_bold, this::OnBold),
                    QuickInputToolBarAdapter.createToolItem(ctx, R.drawable.s_italic, QuickInputToolBarAdapter.Flip_no, R.string.tool_tips_italic, this::OnItalic),
                    QuickInputToolBarAdapter.createToolItem(ctx, R.drawable.s_delete, QuickInputToolBarAdapter.Flip_no, R.string.tool_tips_delete, this::OnDeleteLink),
                    QuickInputToolBarAdapter.createToolItem(ctx, R.drawable.tag, QuickInputToolBarAdapter.Flip_no, R.string.tool_tips_set_tag, this::OnTag),
                    QuickInputToolBarAdapter.createToolItem(ctx, R.drawable.job2, QuickInputToolBarAdapter.Flip_no, R.string.tool_tips_set_job_undone, this::OnJobUndone),
                    QuickInputToolBarAdapter.createToolItem(ctx, R.drawable.job1, QuickInputToolBarAdapter.Flip_no, R.string.tool_tips_set_job_done, this::OnJobDone),
                    QuickInputToolBarAdapter.createToolItem(ctx, R.drawable.link2, QuickInputToolBarAdapter.Flip_no, R.string.tool_tips_set_double_link, this::OnDoubleLink)
            ));

            quickInputToolBar = layout.findViewById(R.id.online_tool_bar);
            quickInputToolBar.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
            quickInputToolBar.setHasFixedSize(true);
            quickInputToolBar.setAdapter(toolBarAdapter);
        }

        public Builder setOnSaveButton(QuickInputDialog.OnClickListener listener) {
            // Each call replaces the previous click listener. TO_HTML_PARAGRAPH_LINES_INDIVIDUAL
            // wraps each line in its own paragraph, and the dialog closes after the listener
            // returns.
            saveButton.setOnClickListener((v) -> {
                listener.onClick(v, Html.toHtml(quickInputMain.getText(), Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL));
                dialog.dismiss();
            });
            return this;
        }

        public QuickInputDialog create() {
            dialog.setContentView(layout);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.innerBuilder = this;
            // Anchors the dialog window to the bottom of the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            return dialog;
        }

        /**
         * With no selection, toggles the watcher's bold flag and shows it on the button. When on,
         * the background is dark grey and the icon white; when off, the background is white and
         * the icon tool_icon. A reversed selection, with start after end, also takes this branch.
         * With a selection, every StyleSpan and StrikethroughSpan that getSpans returns for the
         * range goes to NavStyleTextWatcher.trimSpan with the selection bounds, and then a new
         * bold span covers the range.
         */
        private void OnBold(View view) {
            ImageButton boldButton = (ImageButton) view;
            int selectionStart = quickInputMain.getSelectionStart();
            int selectionEnd = quickInputMain.getSelectionEnd();
            if ((selectionEnd - selectionStart) <= 0) {

                this.textWatcher.setInBoldState(!this.textWatcher.isInBoldState());
                boldButton.getBackground().setTint(ctx.getColor(
                        this.textWatcher.isInBoldState() ? R.color.mediumGrayDark : R.color.white
                ));
                boldButton.setColorFilter(ctx.getColor(
                        !this.textWatcher.isInBoldState() ? R.color.tool_icon : R.color.white
                ));

            } else {

                Editable content = quickInputMain.getText();
                Object[] spans = content.getSpans(selectionStart, selectionEnd, StyleSpan.class);
                for (Object span : spans) {
                    NavStyleTextWatcher.trimSpan(content, span, selectionStart, selectionEnd);
                }
                Object[] spans2 = content.getSpans(selectionStart, selectionEnd, StrikethroughSpan.class);
                for (Object span : spans2) {
                    NavStyleTextWatcher.trimSpan(content, span, selectionStart, selectionEnd);
                }
                // SPAN_EXCLUSIVE_INCLUSIVE lets text typed right at the selection end join the
                // span, but not text typed before its start.
                content.setSpan(
                        new StyleSpan(Typeface.BOLD),
                        selectionStart,
                        selectionEnd,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                );
            }
        }


        /**
         * Same flow as OnBold, driving the italic flag and a Typeface.ITALIC span. Existing bold
         * and italic spans in the range both pass through trimSpan before the new span is set.
         */
        private void OnItalic(View view) {

            ImageButton italicButton = (ImageButton) view;
            int selectionStart = quickInputMain.getSelectionStart();
            int selectionEnd = quickInputMain.getSelectionEnd();
            if ((selectionEnd - selectionStart) <= 0) {

                this.textWatcher.setInItalicState(!this.textWatcher.isInItalicState());
                italicButton.getBackground().setTint(ctx.getColor(
                        this.textWatcher.isInItalicState() ? R.color.mediumGrayDark : R.color.white
                ));
                italicButton.setColorFilter(ctx.getColor(
                        !this.textWatcher.isInItalicState() ? R.color.tool_icon : R.color.white
                ));

            } else {

                Editable content = quickInputMain.getText();
                Object[] spans = content.getSpans(selectionStart, selectionEnd, StyleSpan.class);
                for (Object span : spans) {
                    NavStyleTextWatcher.trimSpan(content, span, selectionStart, selectionEnd);
                }
                Object[] spans2 = content.getSpans(selectionStart, selectionEnd, StrikethroughSpan.class);
                for (Object span : spans2) {
                    NavStyleTextWatcher.trimSpan(content, span, selectionStart, selectionEnd);
                }
                content.setSpan(
                        new StyleSpan(Typeface.ITALIC),
                        selectionStart,
                        selectionEnd,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                );
            }

        }


        /**
         * Handles the strikethrough tool. The empty-selection branch toggles the watcher's delete
         * flag. The selection branch trims existing style and strikethrough spans, then covers the
         * range with a StrikethroughSpan.
         */
        private void OnDeleteLink(View view) {

            ImageButton deleteButton = (ImageButton) view;

            int selectionStart = quickInputMain.getSelectionStart();
            int selectionEnd = quickInputMain.getSelectionEnd();
            if ((selectionEnd - selectionStart) <= 0) {

                this.textWatcher.setInDeleteState(!this.textWatcher.isInDeleteState());
                deleteButton.getBackground().setTint(ctx.getColor(
                        this.textWatcher.isInDeleteState() ? R.color.mediumGrayDark : R.color.white
                ));
                deleteButton.setColorFilter(ctx.getColor(
                        !this.textWatcher.isInDeleteState() ? R.color.tool_icon : R.color.white
                ));

            } else {

                Editable content = quickInputMain.getText();
                Object[] spans = content.getSpans(selectionStart, selectionEnd, StyleSpan.class);
                for (Object span : spans) {
                    NavStyleTextWatcher.trimSpan(content, span, selectionStart, selectionEnd);
                }
                Object[] spans2 = content.getSpans(selectionStart, selectionEnd, StrikethroughSpan.class);
                for (Object span : spans2) {
                    NavStyleTextWatcher.trimSpan(content, span, selectionStart, selectionEnd);
                }
                content.setSpan(
                        new StrikethroughSpan(),
                        selectionStart,
                        selectionEnd,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                );
            }
        }

        /**
         * Converts only the selected slice with TO_HTML_PARAGRAPH_LINES_CONSECUTIVE, so the result
         * opens with a paragraph tag. OnTag and OnDoubleLink test that prefix, and both reject
         * empty selections before calling this.
         */
        private String getSelectedHtml(EditText eText) {
            int si = eText.getSelectionStart();
            int ei = eText.getSelectionEnd();
            CharSequence selected = eText.getText().subSequence(si, ei);
            return Html.toHtml((Spanned) selected, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
        }

        private void OnTag(View view) {

            int selectionStart = quickInputMain.getSelectionStart();
            int selectionEnd = quickInputMain.getSelectionEnd();
            if ((selectionEnd - selectionStart) <= 0) {
                return;
            }

            String selected = getSelectedHtml(quickInputMain);
            // Only the start of the HTML is checked, so this matches when the selection begins
            // with an existing tag link.
            if (selected.startsWith("<p dir=\"ltr\"><a href=\"hulunote-tag://")) {
                ToastUtils.showShort("已在标签中");
                return;
            }

            Editable content = this.quickInputMain.getText();
            String selectedText = content.subSequence(selectionStart, selectionEnd).toString();
            String encodedText = URLEncoder.encode(selectedText);

            // Builds space, text, space: the leading space carries the tag icon and the text
            // carries the link. For a 4-character selection at 10..14 the builder is 6 characters
            // long with the link on 1..5. After the replace, the tag occupies 10..16 and the link
            // 11..15.
            SpannableStringBuilder textBuilder = new SpannableStringBuilder();
            textBuilder.append(" ").setSpan(
                    new LocalIconImageSpan(ctx, R.drawable.tag_hulunote, "tag", -1),
                    0,
                    1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // HulunoteUrlSpan receives the selection bounds from before the replacement, not the
            // link's final position.
            textBuilder.append(selectedText).setSpan(
                    new HulunoteUrlSpan("hulunote-tag://" + encodedText, selectionStart, selectionEnd, encodedText, false),
                    1,
                    selectedText.length() + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            textBuilder.append(" ");
            content.replace(selectionStart, selectionEnd, textBuilder);
        }

        private void OnJobUndone(View view) {

            int index = quickInputMain.getSelectionStart();

            Editable text = quickInputMain.getText();
            LocalIconImageSpan span = new LocalIconImageSpan(ctx,
                    R.drawable.todo_0, "todo_0.svg", quickInputMain.getLineHeight());
            text.insert(index, " ").setSpan(
                    span,
                    index,
                    index + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            text.setSpan(
                    new SwitchTodoJobSpan(index, index + 1),
                    index,
                    index + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }

        private void OnJobDone(View view) {


            int index = quickInputMain.getSelectionStart();

            Editable text = quickInputMain.getText();
            LocalIconImageSpan span = new LocalIconImageSpan(ctx,
                    R.drawable.todo_1, "todo_1.svg", quickInputMain.getLineHeight());
            text.insert(index, " ").setSpan(
                    span,
                    index,
                    index + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            text.setSpan(
                    new SwitchTodoJobSpan(index, index + 1),
                    index,
                    index + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

        }

        /**
         * Wraps the selection as [[text]]. The brackets are plain text, and only the inner text
         * carries a HulunoteUrlSpan on the hulunote-double-link scheme, with true as its last
         * argument where OnTag passes false. Selecting Alpha at 0..5 yields [[Alpha]], with the
         * link on 2..7.
         */
        private void OnDoubleLink(View view) {

            int selectionStart = quickInputMain.getSelectionStart();
            int selectionEnd = quickInputMain.getSelectionEnd();

            if ((selectionEnd - selectionStart) <= 0) {
                return;
            }

            String selected = getSelectedHtml(quickInputMain);
            if (selected.startsWith("<p dir=\"ltr\"><a href=\"hulunote-double-link://")) {
                ToastUtils.showShort("已在双链中");
                return;
            }

            String selectedText = quickInputMain.getText().subSequence(selectionStart, selectionEnd).toString();
            String encodedText = URLEncoder.encode(selectedText);
            SpannableStringBuilder doubleLinkBuilder = new SpannableStringBuilder();
            SpannableString selectedTextString = new SpannableString(selectedText);
            selectedTextString.setSpan(
                    new HulunoteUrlSpan("hulunote-double-link://" + encodedText, selectionStart, selectionEnd, encodedText, true),
                    0,
                    selectedTextString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            doubleLinkBuilder
                    .append("[[")
                    .append(selectedTextString)
                    .append("]]");

            // The link span was set on a separate SpannableString; replace copies that text and
            // its span into the edit box in place of the selection.
            quickInputMain.getText().replace(selectionStart, selectionEnd, doubleLinkBuilder);
        }


    }

}
