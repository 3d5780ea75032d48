/*
 * Drives the note editor from end to end against the in-process server. Each test seeds a note and
 * its nav HTML on the server, signs in and opens the note from the main list. It then works
 * through the edit tool bar, the spans' click handlers and the popup menus, and checks both the
 * text on screen and the HTML the server ends up holding. open() and start() set noteId and main,
 * which serverHtml, tapNote and tree read. Server state changes asynchronously, so those checks
 * poll through waitFor instead of asserting at once.
 */
package com.evtevik.hulunote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evtevik.hulunote.adapter.OnlineNoteToolBarAdapter;
import com.evtevik.hulunote.adapter_model.OnlineToolItem;
import com.evtevik.hulunote.span.HulunoteRefUrlSpan;
import com.evtevik.hulunote.span.HulunoteUrlSpan;
import com.evtevik.hulunote.span.ImageViewDialogSpan;
import com.evtevik.hulunote.span.SwitchTodoJobSpan;
import com.evtevik.hulunote.span.WrappedNativeUrlSpan;
import com.evtevik.hulunote.view.NavEditText;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The editor's formats, links, images, backlinks, markdown and sharing, in a note opened as the user does. */
public class EditorTest extends AppTestBase {
    /**
     * Set by start; tapNote reads it again when a test reopens a note from the list after going
     * back.
     */
    private OnlineMainActivity main;
    /**
     * The note that serverHtml reads. open() sets it, and so do the markdown and dot tests, which
     * seed their own nested navs before calling start.
     */
    private String noteId;

    /** Signs in, gives the account a note with these navs on the server, and opens it from the main list. */
    private OnlineNoteActivity open(String title, String... navHtmls) throws Exception {
        // Account 1 is the seed account that startSignedIn signs in as.
        noteId = server.addNote(1, title);
        for (String html : navHtmls) {
            // A null parent puts each nav at the top level, in the order the arguments give.
            server.addNav(noteId, null, html);
        }
        return start(title);
    }

    /** Signs in and opens the note noteId (titled so) from the main list. */
    private OnlineNoteActivity start(String title) throws Exception {
        main = startSignedIn();
        // Drains the started-activity queue, including the main screen's permission request, so
        // the next() inside tapNoteActivity returns the note screen and not an earlier start.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the permission request of the main screen
        }
        return tapNoteActivity(title);
    }

    private NavEditText tapNote(String title) {
        // Reopens the note and returns its first nav; used after going back to check what was
        // saved.
        return nav(tapNoteActivity(title), 0);
    }

    private OnlineNoteActivity tapNoteActivity(String title) {
        RecyclerView list = main.findViewById(R.id.note_list);
        View[] row = new View[1];
        // The row may not be bound yet. Each pass scrolls to every position in turn and idles so a
        // holder exists before it is searched, and it stops at the first row showing the title.
        // waitFor repeats the passes until the first sync has listed the note.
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
        // Position 0 gets a holder only once the note's navs are laid out.
        waitFor("the navs shown", () -> nav(note, 0) != null);
        return note;
    }

    /** The text view of the i-th shown nav. */
    private static NavEditText nav(OnlineNoteActivity note, int i) {
        RecyclerView navs = note.findViewById(R.id.online_note_main_view);
        RecyclerView.ViewHolder h = navs.findViewHolderForAdapterPosition(i);
        // Returns null while that position has no bound holder; callers use the null as "not yet"
        // inside waitFor.
        return h == null ? null : h.itemView.findViewById(R.id.online_nav_content);
    }

    /** Taps into the nav: it takes focus and the edit tool bar shows. */
    private void edit(OnlineNoteActivity note, NavEditText ev) {
        // Focus stands in for a tap into the text; the tool bar appears in response.
        ev.requestFocus();
        waitFor("the tool bar", () -> note.findViewById(R.id.note_tool_bar_include).getVisibility() == View.VISIBLE);
    }

    /** Taps the tool with this tip, opening "more" first when it is not shown, and scrolling the bar to it. */
    @SuppressWarnings("unchecked")
    private void tool(OnlineNoteActivity note, int tip) throws Exception {
        RecyclerView bar = note.findViewById(R.id.online_tool_bar);
        OnlineNoteToolBarAdapter adapter = (OnlineNoteToolBarAdapter) bar.getAdapter();
        // Before any item is bound, there would be no holder to click.
        waitFor("the tools laid out", adapter::hasBindOneItem);
        // Reads the adapter's private items list, so an index found here is an adapter position.
        java.lang.reflect.Field f = OnlineNoteToolBarAdapter.class.getDeclaredField("items");
        f.setAccessible(true);
        List<OnlineToolItem> items = (List<OnlineToolItem>) f.get(adapter);
        int p = indexOf(items, note.getString(tip));
        // A negative index means the tool is not among the listed items. The tap on the more tool
        // comes first, then the lookup is repeated on the same list object.
        if (p < 0) {
            int more = indexOf(items, note.getString(R.string.tool_tips_tool_more));
            bar.findViewHolderForAdapterPosition(more).itemView.findViewById(R.id.tool_button).performClick();
            p = indexOf(items, note.getString(tip));
        }
        // Copies p into a variable that is not reassigned, so the lambda below may capture it.
        int at = p;
        bar.scrollToPosition(at);
        waitFor("the tool shown", () -> bar.findViewHolderForAdapterPosition(at) != null);
        bar.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.tool_button).performClick();
        // Runs the work that the tool's click posted.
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
        // Entries such as search results can fill in after the popup shows, so the wait covers
        // both the showing and the entry.
        waitFor("popup entry " + text, () -> w.isShowing() && find(w.getContentView(), text) != null);
        find(w.getContentView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The HTML the server holds for the nav whose text contains this. */
    private String serverHtml(String contentPart) {
        // Matches on the nav's plain content but returns its stored app-content HTML. The first
        // match wins, and the result is null when none matches; callers wrap it in String.valueOf
        // so a wait reads "null" instead of throwing.
        return server.navs(noteId).stream().filter(n -> String.valueOf(n.get("content")).contains(contentPart))
                .map(n -> (String) n.get("app-content")).findFirst().orElse(null);
    }

    /** The first span of this kind in the nav's text, as a finger on it finds it. */
    private static <T> T span(NavEditText ev, Class<T> kind) {
        T[] spans = ev.getText().getSpans(0, ev.length(), kind);
        // Returns whichever span getSpans lists first over the whole text, or null when there is
        // none.
        return spans.length == 0 ? null : spans[0];
    }

    /**
     * Ors the flags of every StyleSpan on the character at `at` and adds 4 for a strikethrough.
     * Typeface.BOLD is 1 and ITALIC is 2, so 4 never collides: bold with strikethrough gives 5.
     */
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
        // In "one two three", 0–3 is "one", 4–7 is "two" and 8–13 is "three".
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
        // Waits for the last format to arrive, then compares the whole HTML.
        waitFor("the server to hold the formats", () -> String.valueOf(serverHtml("four")).contains("four</b>"));
        assertEquals("<p><b>one</b> <i>two</i> <span style=\"text-decoration:line-through;\">three</span><b> four</b></p>",
                serverHtml("four"));

        // After a reload the formats show again.
        note.findViewById(R.id.inner_note_back_button).performClick();
        // Going back and tapping the note again rebuilds the nav's text from what was saved, not
        // from the old spans.
        Spanned shown = tapNote("Formats").getText();
        assertEquals("one two three four", shown.toString());
        assertEquals(Typeface.BOLD, style(shown, 0));
        assertEquals(Typeface.ITALIC, style(shown, 4));
        // 4 is the strikethrough flag that style() adds.
        assertEquals(4, style(shown, 8));
        // In "one two three four", offset 15 is the "o" of "four", which was typed in bold mode.
        assertEquals(Typeface.BOLD, style(shown, 15));
        // Offset 3 is the space right after the bold "one", so the bold must end with the word.
        assertEquals(0, style(shown, 3));
    }

    /** Native graphics: text is measured, so a touch finds the offset under the finger. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tagOpensItsNoteAndLongPressRemovesIt() throws Exception {
        OnlineNoteActivity note = open("Tags", "<p>see topic</p>");
        NavEditText ev = nav(note, 0);
        edit(note, ev);
        // 4–9 is "topic"; the tag tool adds the "#" and a trailing space.
        ev.setSelection(4, 9);
        tool(note, R.string.tool_tips_set_tag);
        assertEquals("see #topic ", ev.getText().toString());
        ev.clearFocus();
        waitFor("the tag on the server", () -> String.valueOf(serverHtml("see")).contains("hulunote-tag://topic"));
        assertEquals("<p>see <a href=\"hulunote-tag://topic\">#topic&#160;</a></p>", serverHtml("see"));

        // A long press (its UP goes to the text, not the tag), then a tap on the tag: it opens note "topic",
        // made on the server since there was none.
        float x = ev.getTotalPaddingLeft() + ev.getLayout().getPrimaryHorizontal(6);
        float y = ev.getTotalPaddingTop() + ev.getLayout().getLineBaseline(0) - 2;
        long down = SystemClock.uptimeMillis();
        ev.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // A second of main-looper time lets the long-press timeout pass between DOWN and UP.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ev.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // DOWN and UP at the same moment make a plain tap.
        long tap = SystemClock.uptimeMillis();
        ev.dispatchTouchEvent(MotionEvent.obtain(tap, tap, MotionEvent.ACTION_DOWN, x, y, 0));
        ev.dispatchTouchEvent(MotionEvent.obtain(tap, tap, MotionEvent.ACTION_UP, x, y, 0));
        OnlineNoteActivity topic = (OnlineNoteActivity) next();
        assertEquals("topic", topic.getIntent().getStringExtra("NOTE_TITLE"));
        // The note is made on the server asynchronously; once it exists, the opened screen must
        // carry its id.
        waitFor("note topic on the server", () -> server.noteId(1, "topic") != null);
        assertEquals(server.noteId(1, "topic"), topic.getIntent().getStringExtra("NOTE_ID"));

        // A long press offers to remove the tag; the text stays.
        span(ev, HulunoteUrlSpan.class).onLongClick(ev);
        popup("移除标签");
        // Only the "#" and the span go; "topic " keeps its trailing space.
        assertEquals("see topic ", ev.getText().toString());
        assertEquals(null, span(ev, HulunoteUrlSpan.class));
    }

    @Test
    public void doubleLinkMadeSearchedOpenedAndRemoved() throws Exception {
        // The space and the "%" in this title test the link encoding below.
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
        // The titles are form-encoded: "+" becomes %2B, the space becomes "+" and "%" becomes %25.
        assertEquals("<p>see <a href=\"hulunote-double-link://a%2Bb\">[[a+b]]</a>"
                + "<a href=\"hulunote-double-link://Plan+50%25\">[[Plan 50%]]</a></p>", serverHtml("see"));

        // A tap opens the note of that very title.
        HulunoteUrlSpan[] links = ev.getText().getSpans(0, ev.length(), HulunoteUrlSpan.class);
        // links[0] and links[1] are taken as the a+b link and the Plan link, as the NOTE_ID checks
        // confirm.
        links[0].onClick(ev);
        assertEquals(server.noteId(1, "a+b"), next().getIntent().getStringExtra("NOTE_ID"));
        links[1].onClick(ev);
        assertEquals(plan, next().getIntent().getStringExtra("NOTE_ID"));
        // No note "a b" exists, so the "+" in a+b was never decoded as a space.
        assertEquals(null, server.noteId(1, "a b"));

        // A long press removes the link and keeps its text.
        links[0].onLongClick(ev);
        popup("移除双向链接");
        // The brackets go and "a+b" stays as plain text; the Plan link is untouched.
        assertEquals("see a+b[[Plan 50%]]", ev.getText().toString());
        // Backspace just after a link unwraps it.
        edit(note, ev);
        ev.setSelection(ev.length());
        // The caret is at the very end, right after [[Plan 50%]].
        ev.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("see a+bPlan 50%", ev.getText().toString());
        ev.clearFocus();
        waitFor("the plain text on the server", () -> "<p>see a+bPlan 50%</p>".equals(serverHtml("see")));
    }

    @Test
    public void blockRefFoundShownJumpedToAndRemovedExactly() throws Exception {
        OnlineNoteActivity note = open("Refs", "<p>target text</p>", "<p>ab cd</p>");
        // Position 1 is "ab cd", the nav that will hold the ref.
        NavEditText ev = nav(note, 1);
        edit(note, ev);
        ev.setSelection(ev.length());
        // With no selection, the ref tool opens a search over nav texts.
        tool(note, R.string.tool_tips_set_ref);
        PopupWindow search = shadowOf(app).getLatestPopupWindow();
        ((TextView) search.getContentView().findViewById(R.id.popup_search_text)).setText("target");
        popup("target text");
        ev.clearFocus();
        // Out of editing, the ref shows the text it refers to.
        waitFor("the referenced text shown", () -> ev.getText().toString().equals("ab cdtarget text"));
        // Finds the target's nav id so the expected href can be built.
        String targetId = server.navs(noteId).stream().filter(n -> "target text".equals(n.get("content")))
                .map(n -> (String) n.get("id")).findFirst().get();
        // The stored link text is a fixed entity-encoded string, not the target's text, even
        // though the screen above shows "target text".
        assertEquals("<p>ab cd<a href=\"hulunote-ref://" + targetId + "\">&#24341;&#29992;&#20934;&#22791;&#20013;</a></p>",
                serverHtml("ab cd"));

        // A tap zooms into the referenced nav.
        span(ev, HulunoteRefUrlSpan.class).onClick(ev);
        ViewGroup zoom = note.findViewById(R.id.inner_note_zoom_container);
        waitFor("the zoom into the target", () -> zoom.getVisibility() == View.VISIBLE && find(zoom, "target text") != null);
        note.findViewById(R.id.inner_note_back_button).performClick();
        // Back leaves the zoom first, so the note stays open with both navs shown.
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
        // 9–13 is "docs".
        ev.setSelection(9, 13);
        tool(note, R.string.tool_tips_set_link);
        Dialog dialog = ShadowDialog.getLatestDialog();
        editTextOf(dialog.getWindow().getDecorView()).setText("example.com/docs");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the dialog's button posted.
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

    /**
     * Depth-first search that returns the first EditText under v, or null.
     */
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
        // In "buy milk", offset 4 is just before "milk", so the box goes after "buy ".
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

    @Test
    public void pickedImageUploadedShownAndViewed() throws Exception {
        OnlineNoteActivity note = open("Images", "<p>photo</p>");
        NavEditText ev = nav(note, 0);
        edit(note, ev);
        tool(note, R.string.tool_tips_set_image);
        // The image tool starts a gallery pick for a result.
        Intent pick = shadowOf(note).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery hands back a picture of 40 x 20.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // Builds a real 40 x 20 PNG with the JVM's ImageIO, so its bytes can be compared later.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Any open of the picked URI now reads these bytes.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(png.toByteArray()));
        shadowOf(note).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        waitFor("the image on the server", () -> String.valueOf(serverHtml("photo")).contains("<img"));
        String html = serverHtml("photo");
        // Takes the text between the first src=" and the last quote; for an img with only a src,
        // that is the uploaded file's URL.
        String url = html.substring(html.indexOf("src=\"") + 5, html.lastIndexOf('"'));
        assertTrue(html, html.startsWith("<p>photo</p> <img src=\"http://localhost:"));
        // The server holds exactly the bytes that were picked.
        assertTrue(java.util.Arrays.equals(png.toByteArray(), server.file(url)));

        // The nav shows the picture downloaded from the server, and a tap shows it in the image dialog.
        waitFor("the picture shown", () -> {
            ImageSpan image = span(nav(note, 0), ImageSpan.class);
            // Level 1 is the download; the placeholder at level 0 is a bitmap too.
            return image != null && image.getDrawable().getLevel() == 1 && image.getDrawable().getCurrent() instanceof BitmapDrawable;
        });
        // Fetches the nav again, because the holder may have been rebound while the picture
        // loaded.
        NavEditText shown = nav(note, 0);
        span(shown, ImageViewDialogSpan.class).onClick(shown);
        ImageView viewer = ShadowDialog.getLatestDialog().findViewById(R.id.image_view_viewer);
        // The viewer shows the full 40 x 20 picture.
        assertEquals(40, ((BitmapDrawable) viewer.getDrawable()).getBitmap().getWidth());
        assertEquals(20, ((BitmapDrawable) viewer.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void backlinksListOtherNotesNavsAndOpenThem() throws Exception {
        String other = server.addNote(1, "Other");
        // [[Topic X]] is stored form-encoded as Topic+X, as the link test above shows.
        server.addNav(other, null, "<p>see <a href=\"hulunote-double-link://Topic+X\">[[Topic X]]</a></p>");
        server.addNav(other, null, "<p>unrelated</p>");
        OnlineNoteActivity note = open("Topic X", "<p>about it</p>");
        note.findViewById(R.id.inner_note_menu_button).performClick();
        popup("反链引用");
        View panel = note.findViewById(R.id.online_note_anti_doublelink);
        waitFor("the backlink panel", () -> panel.getVisibility() == View.VISIBLE && find(panel, "see [[Topic X]]") != null);
        // Only one nav in the other note links here; "unrelated" is not counted.
        assertEquals("1", ((TextView) panel.findViewById(R.id.online_note_anti_doublelink_count)).getText().toString());
        assertTrue(find(panel, "Other") != null);
        assertEquals(null, find(panel, "unrelated"));

        find(panel, "see [[Topic X]]").performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(OnlineNoteActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(other, open.getStringExtra("NOTE_ID"));
        assertEquals("Other", open.getStringExtra("NOTE_TITLE"));
    }

    /** The server's outline of a note: one line a nav, indented by depth, siblings in order. */
    private String tree(String id) {
        // Each note's navs hang under a nav whose content is "ROOT"; that nav itself is not
        // printed.
        List<Map<String, Object>> navs = server.navs(id);
        StringBuilder sb = new StringBuilder();
        navs.stream().filter(n -> "ROOT".equals(n.get("content"))).forEach(root -> tree(navs, root.get("id"), "", sb));
        return sb.toString();
    }

    /**
     * Keeps the children of parid that are not deleted and sorts them by same-deep-order as
     * numbers. Each line is appended before its children are visited, indented two spaces per
     * level. A with child A1, then B, gives "A\n  A1\nB\n".
     */
    private static void tree(List<Map<String, Object>> navs, Object parid, String indent, StringBuilder sb) {
        navs.stream().filter(n -> parid.equals(n.get("parid")) && !Boolean.TRUE.equals(n.get("is-delete")))
                .sorted(java.util.Comparator.comparing(n -> ((Number) n.get("same-deep-order")).doubleValue()))
                .forEach(n -> tree(navs, n.get("id"), indent + "  ", sb.append(indent).append(n.get("content")).append('\n')));
    }

    @Test
    public void markdownImportedExportedAndCopiedFromTheMenu() throws Exception {
        noteId = server.addNote(1, "Outline");
        // addNav returns the new nav's id, so "child" is nested under "first".
        server.addNav(noteId, server.addNav(noteId, null, "<p>first</p>"), "<p>child</p>");
        server.addNav(noteId, null, "<p>second</p>");
        OnlineNoteActivity note = start("Outline");
        // The note's title becomes the heading; each item is followed by a blank line, and the
        // child is indented with a tab.
        String markdown = "# Outline\n- first\n\n\t- child\n\n- second\n\n";

        // "导出markdown" writes the file into Documents.
        File documents = new File(Environment.getExternalStorageDirectory(), "Documents");
        // The export writes into this directory, so it must exist beforehand.
        documents.mkdirs();
        note.findViewById(R.id.inner_note_menu_button).performClick();
        popup("导出markdown");
        File exported = new File(documents, "Outline.md");
        waitFor("the exported file", () -> exported.length() > 0);
        assertEquals(markdown, new String(java.nio.file.Files.readAllBytes(exported.toPath()), "UTF-8"));

        // "复制makrdown" puts the same text on the clipboard.
        note.findViewById(R.id.inner_note_menu_button).performClick();
        popup("复制makrdown");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label tells this copy apart from any clip that was there before.
        waitFor("the clipboard", () -> clipboard.hasPrimaryClip() && "hulu_copy_note".equals(clipboard.getPrimaryClip().getDescription().getLabel()));
        assertEquals(markdown, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // "导入markdown" of plan.md makes note "plan" with its tree on the server.
        note.findViewById(R.id.inner_note_menu_button).performClick();
        popup("导入markdown");
        Intent pick = shadowOf(note).getNextStartedActivityForResult().intent;
        Uri file = Uri.parse("content://com.android.externalstorage.documents/document/primary%3Aplan.md");
        // The fake cursor gives "plan.md" as the display name, in column 0; every other column is
        // reported missing.
        shadowOf(app.getContentResolver()).setCursor(file, new BaseCursor() {
            public boolean moveToFirst() {
                return true;
            }

            public int getColumnIndex(String column) {
                return OpenableColumns.DISPLAY_NAME.equals(column) ? 0 : -1;
            }

            public String getString(int column) {
                return "plan.md";
            }

            public void close() {
            }
        });
        String md = "# Plan\n- **b** *e*\n- list\n\t- child\n## Later\npara\n";
        shadowOf(app.getContentResolver()).registerInputStream(file, new java.io.ByteArrayInputStream(md.getBytes("UTF-8")));
        shadowOf(note).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(file));
        // The note is titled "plan" after the file name, not after the "# Plan" heading. The wait
        // also needs "para", the last nav imported.
        waitFor("note plan on the server", () -> server.noteId(1, "plan") != null && tree(server.noteId(1, "plan")).contains("para"));
        // (An item holding a list keeps the line break after its text as a space: "list ".)
        assertEquals("Plan\n  **b** __e__\n  list \n    child\n  Later\n    para\n",
                tree(server.noteId(1, "plan")));
    }

    @Test
    public void dotLongPressCopiesCutsAndPastesMarkdown() throws Exception {
        noteId = server.addNote(1, "Dots");
        server.addNav(noteId, server.addNav(noteId, null, "<p>A</p>"), "<p>A1</p>");
        server.addNav(noteId, null, "<p>B</p>");
        OnlineNoteActivity note = start("Dots");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

        // Copy A with its child, and paste it below B.
        dot(note, 0).performLongClick();
        // Copying does not change the tree; it only fills the clipboard.
        popup("复制节点与子节点");
        assertEquals("- A\n\n\t- A1\n\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Position 2 is B: A is at 0 and its child A1 at 1.
        dot(note, 2).performLongClick();
        popup("粘贴节点到下方");
        waitFor("the copy on the server", () -> tree(noteId).equals("A\n  A1\nB\nA\n  A1\n"));

        // Markdown from elsewhere pasted below A lands between A and B, in its order.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "- x\n- y \"q\""));
        // The pasted items go right after A's subtree and keep their quote marks.
        dot(note, 0).performLongClick();
        popup("粘贴节点到下方");
        waitFor("x and y on the server", () -> tree(noteId).equals("A\n  A1\nx\ny \"q\"\nB\nA\n  A1\n"));
        // Positions now run A 0, A1 1, x 2, y 3.
        assertEquals("y \"q\"", nav(note, 3).getText().toString());

        // Cut takes A and its child away.
        dot(note, 0).performLongClick();
        popup("剪切节点与子节点");
        waitFor("A cut on the server", () -> tree(noteId).equals("x\ny \"q\"\nB\nA\n  A1\n"));
        // Cutting puts the same markdown on the clipboard as copying does.
        assertEquals("- A\n\n\t- A1\n\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * The dot beside the nav at adapter position i; that position must already have a holder.
     */
    private static View dot(OnlineNoteActivity note, int i) {
        RecyclerView navs = note.findViewById(R.id.online_note_main_view);
        return navs.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.online_nav_dot);
    }

    @Test
    public void shareShowsTheNoteAsAnImageSavesItAndSendsItToWeChat() throws Exception {
        OnlineNoteActivity note = open("Share me", "<p>first</p>", "<p>second</p>");
        note.findViewById(R.id.inner_note_menu_button).performClick();
        popup("分享笔记");
        NoteShareImageActivity share = (NoteShareImageActivity) next();
        // The title's space becomes "_", so "Share me" gives "Share_me_share.jpg".
        assertEquals("Share_me_share.jpg", share.getIntent().getStringExtra("note_share_file_name"));
        ImageView image = share.findViewById(R.id.note_share_image);
        Bitmap shot = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The image is as wide as the note's list.
        assertEquals(note.findViewById(R.id.online_note_main_view).getWidth(), shot.getWidth());
        assertTrue(shot.getHeight() > 0);

        // Save puts it into the gallery.
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        java.io.ByteArrayOutputStream saved = new java.io.ByteArrayOutputStream();
        // Insert row 1 writes into saved, so the bytes stored in the gallery can be decoded below.
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved);
        share.findViewById(R.id.note_share_save_button).performClick();
        // Checked without waiting, so the save finishes within the click.
        assertEquals("已保存至图库", ShadowToast.getTextOfLatestToast());
        assertEquals("Share_me_share.jpg", resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        Bitmap gallery = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
        assertEquals(shot.getWidth(), gallery.getWidth());
        assertEquals(shot.getHeight(), gallery.getHeight());

        // The WeChat buttons hand the image to the SDK: to a chat, and to the moments.
        List<BaseReq> sent = new ArrayList<>();
        // Swaps the app's SDK handle for a proxy that records each sendReq and passes every call
        // on to the real object.
        java.lang.reflect.Field f = GlobalContextApplication.class.getDeclaredField("iwxapi");
        f.setAccessible(true);
        IWXAPI sdk = (IWXAPI) f.get(app);
        f.set(app, java.lang.reflect.Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, m, args) -> {
            if (m.getName().equals("sendReq")) {
                sent.add((BaseReq) args[0]);
            }
            return m.invoke(sdk, args);
        }));
        share.findViewById(R.id.note_share_wx_button).performClick();
        waitFor("the request to a chat", () -> sent.size() == 1);
        share.findViewById(R.id.note_share_wxfind_button).performClick();
        waitFor("the request to the moments", () -> sent.size() == 2);
        SendMessageToWX.Req chat = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) sent.get(1)).scene);
        byte[] sentImage = ((WXImageObject) chat.message.mediaObject).imageData;
        // The request passes the SDK's own argument checks.
        assertTrue(chat.checkArgs());
        // The image sent to the chat has the same width as the shown one.
        assertEquals(shot.getWidth(), BitmapFactory.decodeByteArray(sentImage, 0, sentImage.length).getWidth());
    }
}
