package com.evtevik.hulunote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evtevik.hulunote.adapter.OnlineNoteToolBarAdapter;
import com.evtevik.hulunote.adapter_model.OnlineToolItem;
import com.evtevik.hulunote.span.HulunoteRefUrlSpan;
import com.evtevik.hulunote.span.HulunoteUrlSpan;
import com.evtevik.hulunote.span.SwitchTodoJobSpan;
import com.evtevik.hulunote.span.WrappedNativeUrlSpan;
import com.evtevik.hulunote.view.NavEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/** The editor's formats, links, images, backlinks, markdown and sharing, in a note opened as the user does. */
public class EditorTest extends AppTestBase {
    private OnlineMainActivity main;
    private String noteId;

    /** Signs in, gives the account a note with these navs on the server, and opens it from the main list. */
    private OnlineNoteActivity open(String title, String... navHtmls) throws Exception {
        noteId = server.addNote(1, title);
        for (String html : navHtmls) {
            server.addNav(noteId, null, html);
        }
        main = startSignedIn();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the permission request of the main screen
        }
        return tapNoteActivity(title);
    }

    private NavEditText tapNote(String title) {
        return nav(tapNoteActivity(title), 0);
    }

    private OnlineNoteActivity tapNoteActivity(String title) {
        RecyclerView list = main.findViewById(R.id.note_list);
        View[] row = new View[1];
        waitFor("note " + title + " listed", () -> {
            for (int p = 0; p < list.getAdapter().getItemCount() && row[0] == null; p++) {
                list.scrollToPosition(p);
                shadowOf(Looper.getMainLooper()).idle();
                RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(p);
                if (h != null && find(h.itemView, title) != null) {
                    row[0] = h.itemView;
                }
            }
            return row[0] != null;
        });
        row[0].performClick();
        OnlineNoteActivity note = (OnlineNoteActivity) next();
        waitFor("the navs shown", () -> nav(note, 0) != null);
        return note;
    }

    /** The text view of the i-th shown nav. */
    private static NavEditText nav(OnlineNoteActivity note, int i) {
        RecyclerView navs = note.findViewById(R.id.online_note_main_view);
        RecyclerView.ViewHolder h = navs.findViewHolderForAdapterPosition(i);
        return h == null ? null : h.itemView.findViewById(R.id.online_nav_content);
    }

    /** Taps into the nav: it takes focus and the edit tool bar shows. */
    private void edit(OnlineNoteActivity note, NavEditText ev) {
        ev.requestFocus();
        waitFor("the tool bar", () -> note.findViewById(R.id.note_tool_bar_include).getVisibility() == View.VISIBLE);
    }

    /** Taps the tool with this tip, opening "more" first when it is not shown, and scrolling the bar to it. */
    @SuppressWarnings("unchecked")
    private void tool(OnlineNoteActivity note, int tip) throws Exception {
        RecyclerView bar = note.findViewById(R.id.online_tool_bar);
        OnlineNoteToolBarAdapter adapter = (OnlineNoteToolBarAdapter) bar.getAdapter();
        waitFor("the tools laid out", adapter::hasBindOneItem);
        java.lang.reflect.Field f = OnlineNoteToolBarAdapter.class.getDeclaredField("items");
        f.setAccessible(true);
        List<OnlineToolItem> items = (List<OnlineToolItem>) f.get(adapter);
        int p = indexOf(items, note.getString(tip));
        if (p < 0) {
            int more = indexOf(items, note.getString(R.string.tool_tips_tool_more));
            bar.findViewHolderForAdapterPosition(more).itemView.findViewById(R.id.tool_button).performClick();
            p = indexOf(items, note.getString(tip));
        }
        int at = p;
        bar.scrollToPosition(at);
        waitFor("the tool shown", () -> bar.findViewHolderForAdapterPosition(at) != null);
        bar.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.tool_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int indexOf(List<OnlineToolItem> items, String id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /** Clicks the entry of the popup menu showing now. */
    private void popup(String text) {
        PopupWindow w = shadowOf(app).getLatestPopupWindow();
        waitFor("popup entry " + text, () -> w.isShowing() && find(w.getContentView(), text) != null);
        find(w.getContentView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The HTML the server holds for the nav whose content satisfies the condition. */
    private String serverHtml(String contentPart) {
        return server.navs(noteId).stream().filter(n -> String.valueOf(n.get("content")).contains(contentPart))
                .map(n -> (String) n.get("app-content")).findFirst().orElse(null);
    }

    private void waitServer(String what, Supplier<Boolean> cond) {
        waitFor(what, cond::get);
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The first span of this kind in the nav's text, as a finger on it finds it. */
    private static <T> T span(NavEditText ev, Class<T> kind) {
        T[] spans = ev.getText().getSpans(0, ev.length(), kind);
        return spans.length == 0 ? null : spans[0];
    }

    private static int style(Spanned text, int at) {
        int s = 0;
        for (StyleSpan span : text.getSpans(at, at + 1, StyleSpan.class)) {
            s |= span.getStyle();
        }
        return s | (text.getSpans(at, at + 1, StrikethroughSpan.class).length > 0 ? 4 : 0);
    }

    @Test
    public void boldItalicStrikeOnSelectionAndAsTypingMode() throws Exception {
        OnlineNoteActivity note = open("Formats", "<p>one two three</p>");
        NavEditText ev = nav(note, 0);
        edit(note, ev);
        ev.setSelection(0, 3);
        tool(note, R.string.tool_tips_bold);
        ev.setSelection(4, 7);
        tool(note, R.string.tool_tips_italic);
        ev.setSelection(8, 13);
        tool(note, R.string.tool_tips_delete);
        // Bold as a typing mode: what is typed after the tap is bold.
        ev.setSelection(13);
        tool(note, R.string.tool_tips_bold);
        ev.getText().append(" four");
        ev.clearFocus();
        waitFor("the server to hold the formats", () -> String.valueOf(serverHtml("four")).contains("four</b>"));
        assertEquals("<p><b>one</b> <i>two</i> <span style=\"text-decoration:line-through;\">three</span><b> four</b></p>",
                serverHtml("four"));

        // After a reload the formats show again.
        note.findViewById(R.id.inner_note_back_button).performClick();
        Spanned shown = tapNote("Formats").getText();
        assertEquals("one two three four", shown.toString());
        assertEquals(Typeface.BOLD, style(shown, 0));
        assertEquals(Typeface.ITALIC, style(shown, 4));
        assertEquals(4, style(shown, 8));
        assertEquals(Typeface.BOLD, style(shown, 15));
        assertEquals(0, style(shown, 3));
    }

    @Test
    public void tagOpensItsNoteAndLongPressRemovesIt() throws Exception {
        OnlineNoteActivity note = open("Tags", "<p>see topic</p>");
        NavEditText ev = nav(note, 0);
        edit(note, ev);
        ev.setSelection(4, 9);
        tool(note, R.string.tool_tips_set_tag);
        assertEquals("see #topic ", ev.getText().toString());
        ev.clearFocus();
        waitFor("the tag on the server", () -> String.valueOf(serverHtml("see")).contains("hulunote-tag://topic"));
        assertEquals("<p>see <a href=\"hulunote-tag://topic\">#topic&#160;</a></p>", serverHtml("see"));

        // A tap opens note "topic", made on the server since there was none.
        span(ev, HulunoteUrlSpan.class).onClick(ev);
        OnlineNoteActivity topic = (OnlineNoteActivity) next();
        assertEquals("topic", topic.getIntent().getStringExtra("NOTE_TITLE"));
        waitFor("note topic on the server", () -> server.noteId(1, "topic") != null);
        assertEquals(server.noteId(1, "topic"), topic.getIntent().getStringExtra("NOTE_ID"));

        // A long press offers to remove the tag; the text stays.
        span(ev, HulunoteUrlSpan.class).onLongClick(ev);
        popup("移除标签");
        assertEquals("see topic ", ev.getText().toString());
        assertEquals(null, span(ev, HulunoteUrlSpan.class));
    }

    @Test
    public void doubleLinkMadeSearchedOpenedAndRemoved() throws Exception {
        String plan = server.addNote(1, "Plan 50%");
        OnlineNoteActivity note = open("Links", "<p>see a+b</p>");
        NavEditText ev = nav(note, 0);
        edit(note, ev);
        // A selection becomes a link, and its note is made on the server.
        ev.setSelection(4, 7);
        tool(note, R.string.tool_tips_set_double_link);
        assertEquals("see [[a+b]]", ev.getText().toString());
        waitFor("note a+b on the server", () -> server.noteId(1, "a+b") != null);
        // With no selection, the search popup offers the titles; the pick is linked.
        ev.setSelection(ev.length());
        tool(note, R.string.tool_tips_set_double_link);
        PopupWindow search = shadowOf(app).getLatestPopupWindow();
        ((TextView) search.getContentView().findViewById(R.id.popup_search_text)).setText("50");
        popup("Plan 50%");
        assertEquals("see [[a+b]][[Plan 50%]]", ev.getText().toString());
        ev.clearFocus();
        waitFor("the links on the server", () -> String.valueOf(serverHtml("see")).contains("Plan"));
        assertEquals("<p>see <a href=\"hulunote-double-link://a%2Bb\">[[a+b]]</a>"
                + "<a href=\"hulunote-double-link://Plan+50%25\">[[Plan 50%]]</a></p>", serverHtml("see"));

        // A tap opens the note of that very title.
        HulunoteUrlSpan[] links = ev.getText().getSpans(0, ev.length(), HulunoteUrlSpan.class);
        links[0].onClick(ev);
        assertEquals(server.noteId(1, "a+b"), next().getIntent().getStringExtra("NOTE_ID"));
        links[1].onClick(ev);
        assertEquals(plan, next().getIntent().getStringExtra("NOTE_ID"));
        assertEquals(null, server.noteId(1, "a b"));

        // A long press removes the link and keeps its text.
        links[0].onLongClick(ev);
        popup("移除双向链接");
        assertEquals("see a+b[[Plan 50%]]", ev.getText().toString());
        // Backspace just after a link unwraps it.
        edit(note, ev);
        ev.setSelection(ev.length());
        ev.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("see a+bPlan 50%", ev.getText().toString());
        ev.clearFocus();
        waitFor("the plain text on the server", () -> "<p>see a+bPlan 50%</p>".equals(serverHtml("see")));
    }

    @Test
    public void blockRefFoundShownJumpedToAndRemovedExactly() throws Exception {
        OnlineNoteActivity note = open("Refs", "<p>target text</p>", "<p>ab cd</p>");
        NavEditText ev = nav(note, 1);
        edit(note, ev);
        ev.setSelection(ev.length());
        tool(note, R.string.tool_tips_set_ref);
        PopupWindow search = shadowOf(app).getLatestPopupWindow();
        ((TextView) search.getContentView().findViewById(R.id.popup_search_text)).setText("target");
        popup("target text");
        ev.clearFocus();
        // Out of editing, the ref shows the text it refers to.
        waitFor("the referenced text shown", () -> ev.getText().toString().equals("ab cdtarget text"));
        String targetId = server.navs(noteId).stream().filter(n -> "target text".equals(n.get("content")))
                .map(n -> (String) n.get("id")).findFirst().get();
        assertEquals("<p>ab cd<a href=\"hulunote-ref://" + targetId + "\">&#24341;&#29992;&#20934;&#22791;&#20013;</a></p>",
                serverHtml("ab cd"));

        // A tap zooms into the referenced nav.
        span(ev, HulunoteRefUrlSpan.class).onClick(ev);
        ViewGroup zoom = note.findViewById(R.id.inner_note_zoom_container);
        waitFor("the zoom into the target", () -> zoom.getVisibility() == View.VISIBLE && find(zoom, "target text") != null);
        note.findViewById(R.id.inner_note_back_button).performClick();
        waitFor("the whole note again", () -> zoom.getVisibility() != View.VISIBLE && nav(note, 1) != null);

        // A long press removes the ref and nothing beside it.
        NavEditText again = nav(note, 1);
        edit(note, again);
        span(again, HulunoteRefUrlSpan.class).onLongClick(again);
        popup("删除块引用");
        assertEquals("ab cd", again.getText().toString());
        again.clearFocus();
        waitFor("the ref gone on the server", () -> "<p>ab cd</p>".equals(serverHtml("ab cd")));
    }

    @Test
    public void urlLinkSetOpenedAndRemoved() throws Exception {
        OnlineNoteActivity note = open("Web", "<p>read the docs</p>");
        NavEditText ev = nav(note, 0);
        edit(note, ev);
        ev.setSelection(9, 13);
        tool(note, R.string.tool_tips_set_link);
        Dialog dialog = ShadowDialog.getLatestDialog();
        editTextOf(dialog.getWindow().getDecorView()).setText("example.com/docs");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ev.clearFocus();
        waitFor("the link on the server", () -> String.valueOf(serverHtml("read")).contains("href"));
        assertEquals("<p>read the <a href=\"https://example.com/docs\">docs</a></p>", serverHtml("read"));

        // A tap opens the page.
        span(ev, WrappedNativeUrlSpan.class).onClick(ev);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/docs", view.getDataString());

        // A long press removes the link and keeps the text.
        edit(note, ev);
        span(ev, WrappedNativeUrlSpan.class).onLongClick(ev);
        popup("移除链接");
        ev.clearFocus();
        waitFor("the plain text on the server", () -> "<p>read the docs</p>".equals(serverHtml("read")));
    }

    private static EditText editTextOf(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText t = editTextOf(((ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void todoTogglesDoneAndUndone() throws Exception {
        OnlineNoteActivity note = open("Todos", "<p>buy milk</p>");
        NavEditText ev = nav(note, 0);
        edit(note, ev);
        ev.setSelection(4);
        tool(note, R.string.tool_tips_set_job);
        // Typing before the box moves it; a tap still toggles it.
        ev.getText().insert(0, "I ");
        ev.clearFocus();
        waitFor("the todo on the server", () -> String.valueOf(serverHtml("buy")).contains("todo_0.svg"));
        assertEquals("<p>I buy <img src=\"todo_0.svg\">&#160;milk</p>", serverHtml("buy"));

        edit(note, ev);
        span(ev, SwitchTodoJobSpan.class).onClick(ev);
        ev.clearFocus();
        waitFor("done on the server", () -> "<p>I buy <img src=\"todo_1.svg\">&#160;milk</p>".equals(serverHtml("buy")));

        edit(note, ev);
        span(ev, SwitchTodoJobSpan.class).onClick(ev);
        ev.clearFocus();
        waitFor("undone on the server", () -> "<p>I buy <img src=\"todo_0.svg\">&#160;milk</p>".equals(serverHtml("buy")));
    }
}
