/*
 * Drives the note page end to end under Robolectric against an in-process test server. Each test
 * signs in, opens a note by tapping it in the main list, and acts on it through row views, key
 * events, toolbar tools, dialogs and the popup menu. It then polls with waitFor until the screen
 * and the server's nav records agree. The helpers share main, note and noteId, so open or tap must
 * run before texts, focus, nav, id or deleted. A Second instance joins the same note over its own
 * websocket to watch broadcasts and to send edit actions as another device would.
 */
package com.evtevik.hulunote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.evtevik.hulunote.adapter.OnlineNoteToolBarAdapter;
import com.evtevik.hulunote.db.modal.OnlineNavTreeModel;
import com.evtevik.hulunote.db.repository.OnlineNavRepository;
import com.evtevik.hulunote.view.NavEditText;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import hulunote.server.HulunoteServer;

/**
 * The note page: opening, typing, outline editing, undo/redo, rename, changes from another
 * client, offline, and the menu's sync and delete. The seed note "欢迎使用" holds A (with its child B)
 * and C. A wide screen shows every edit tool.
 */
@Config(qualifiers = "w900dp-h800dp")
public class NoteTest extends AppTestBase {
    /**
     * Title of the seed note: tapped in the main list, and looked for in the zoom breadcrumb.
     */
    static final String WELCOME = "欢迎使用";
    /**
     * Seed contents in display order; tests compare texts() with lists built from these three.
     */
    static final String A = "大纲笔记的第一个节点", B = "子节点", C = "第二个节点";

    /**
     * Main list screen from the latest sign-in; tap finds notes in it, and some tests resume it to
     * force its refresh.
     */
    private OnlineMainActivity main;
    /**
     * Page under test; tap replaces it on each open, and every row helper reads from it.
     */
    private OnlineNoteActivity note;
    /**
     * Server id of the note under test; nav, id, deleted and Second all scope their queries and
     * messages to it.
     */
    private String noteId;

    @Test
    public void openShowsTheNavsAndAnEmptyNoteMakesItsFirstNav() throws Exception {
        open(WELCOME);
        // B follows its parent A because A starts unfolded.
        assertEquals(List.of(A, B, C), texts());
        assertEquals(View.INVISIBLE, note.findViewById(R.id.note_empty_placeholder).getVisibility());

        // A note the local cache doesn't hold yet, opened from the intent the app builds: from the server.
        String emptyId = server.addNote(1, "空笔记");
        // Gives the app a fresh tree model before launching the page by intent rather than from
        // the list.
        app.setNavTreeModel(new OnlineNavTreeModel());
        note = (OnlineNoteActivity) launch(new Intent(app, OnlineNoteActivity.class)
                .putExtra("NOTE_ID", emptyId).putExtra("NOTE_TITLE", "空笔记"));
        View placeholder = note.findViewById(R.id.note_empty_placeholder);
        // Polled, since the note's navs come from the server and the placeholder appears only
        // after they arrive.
        waitFor("the placeholder", () -> placeholder.getVisibility() == View.VISIBLE);
        // Tapping the placeholder creates the first nav; the next wait sees the single row.
        placeholder.performClick();
        waitFor("the first nav", () -> texts().size() == 1);
        // Switched so nav() queries the new note's records instead of the welcome note's.
        noteId = emptyId;
        NavEditText first = focus(0);
        first.append("第一个");
        // Losing focus sends the typed text without waiting for the timer.
        first.clearFocus();
        waitFor("the first nav on the server", () -> nav("第一个") != null);
        // Record 0 of the empty note's server navs is the parent the new nav must name in its
        // parid.
        assertEquals(server.navs(emptyId).get(0).get("id"), nav("第一个").get("parid"));
    }

    @Test
    public void openingANoteWhoseLastViewedNavIsGoneShowsIt() throws Exception {
        open("2024-01-01");
        note.findViewById(R.id.inner_note_back_button).performClick();
        note = tap("2024-01-01");
        // The daily note has one nav; emptying it and pressing DEL removes the last nav, so the
        // placeholder shows.
        NavEditText only = focus(0);
        only.setText("");
        key(only, KeyEvent.KEYCODE_DEL);
        View placeholder = note.findViewById(R.id.note_empty_placeholder);
        waitFor("the placeholder", () -> placeholder.getVisibility() == View.VISIBLE);
        // Reopening makes the page restore the last viewed nav, which is now deleted.
        note.onBackPressed();
        note = tap("2024-01-01");
        View shown = note.findViewById(R.id.note_empty_placeholder);
        waitFor("the placeholder again", () -> shown.getVisibility() == View.VISIBLE);
        // Runs a second of queued main-thread work so a late failure would be reported before the
        // check for no error reports.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of(), server.errorReports());
    }

    @Test
    public void typingReachesTheServerAndASecondClient() throws Exception {
        open(WELCOME);
        // Joins before typing so its message list captures the broadcast of the edit.
        Second second = new Second();
        NavEditText c = focus(2);
        // Robolectric's Activity.getCurrentFocus answers what the test sets; the 6 s check asks it.
        shadowOf(note).setCurrentFocus(c);
        // Focus stays on the row here, so only the periodic send can deliver this text.
        c.append("一");
        long typed = SystemClock.uptimeMillis();
        waitFor("the text on the server", () -> nav(C + "一") != null);
        // 6 s plus 100 ms of slack for polling.
        assertTrue("within 6 s", SystemClock.uptimeMillis() - typed <= 6_100);
        c.append("二");
        c.clearFocus();
        waitFor("the text on the server on leaving", () -> nav(C + "一二") != null);
        // Matches the raw JSON of a broadcast on its applied-content field.
        waitFor("the second client sees it", () -> second.got.stream().anyMatch(m -> m.contains("\"applied-content\":\"" + C + "一二\"")));
        c = focus(2);
        // The Java literal holds a backslash and a double quote, both of which need escaping in
        // JSON; the server must store them unchanged.
        c.append("\\\"");
        c.clearFocus();
        waitFor("a backslash and a quote on the server", () -> nav(C + "一二\\\"") != null);
    }

    @Test
    public void enterDelIndentFoldAndZoomReachTheServer() throws Exception {
        open(WELCOME);
        // Taken before the split, since afterwards no nav has C's exact content.
        String cId = id(C), rootId = (String) nav(C).get("parid");
        NavEditText c = focus(2);
        // C has five characters; the cursor after two splits it into 第二 and 个节点.
        c.setSelection(2);
        key(c, KeyEvent.KEYCODE_ENTER);
        waitFor("the split", () -> texts().equals(List.of(A, B, "第二", "个节点")));
        waitFor("the split on the server", () -> nav("个节点") != null && nav("第二") != null);
        // The split-off half is a top-level sibling of C, not its child.
        assertEquals(rootId, nav("个节点").get("parid"));

        NavEditText d = focus(3);
        // 个节点 has three characters, so selection 3 is its end and ENTER adds an empty nav after it
        // instead of splitting.
        d.setSelection(3);
        key(d, KeyEvent.KEYCODE_ENTER);
        waitFor("an empty nav", () -> texts().size() == 5 && "".equals(texts().get(4)));
        String emptyId = id("");
        // DEL on an empty row deletes it; the server keeps the record with is-delete true, which
        // deleted() checks.
        key(row(4), KeyEvent.KEYCODE_DEL);
        waitFor("the empty nav gone", () -> texts().size() == 4);
        waitFor("the delete on the server", () -> deleted(emptyId));

        focus(3);
        tool(R.string.tool_tips_forward_level);
        // Row 3 becomes a child of the row above, 第二, which kept C's id, so the parid becomes cId.
        waitFor("indented on the server", () -> cId.equals(nav("个节点").get("parid")));
        // Top level draws no lines (level 1); a child draws one (level 2).
        waitFor("indented on screen", () -> level(3) == 2);
        tool(R.string.tool_tips_backward_level);
        waitFor("outdented on the server", () -> rootId.equals(nav("个节点").get("parid")));
        waitFor("outdented on screen", () -> level(3) == 1);

        // Row 0 is A; its fold control hides B and sets is-display false on A's server record.
        holder(0).findViewById(R.id.nav_child_open).performClick();
        waitFor("folded", () -> texts().equals(List.of(A, "第二", "个节点")));
        waitFor("folded on the server", () -> Boolean.FALSE.equals(nav(A).get("is-display")));
        holder(0).findViewById(R.id.nav_child_open).performClick();
        waitFor("unfolded", () -> texts().equals(List.of(A, B, "第二", "个节点")));
        waitFor("unfolded on the server", () -> Boolean.TRUE.equals(nav(A).get("is-display")));

        // Tapping A's dot zooms into A: only A and its subtree stay, and the breadcrumb shows the
        // note title and A.
        holder(0).findViewById(R.id.online_nav_dot).performClick();
        waitFor("zoomed in", () -> texts().equals(List.of(A, B)));
        ViewGroup crumbs = note.findViewById(R.id.inner_note_zoom_container);
        assertEquals(View.VISIBLE, crumbs.getVisibility());
        assertNotNull(find(crumbs, WELCOME));
        assertNotNull(find(crumbs, A));
        // While zoomed, back leaves the zoom instead of closing the page, as the isFinishing check
        // confirms.
        note.findViewById(R.id.inner_note_back_button).performClick();
        waitFor("zoomed out", () -> texts().equals(List.of(A, B, "第二", "个节点")));
        assertEquals(View.INVISIBLE, crumbs.getVisibility());
        assertFalse(note.isFinishing());
    }

    @Test
    public void undoAndRedoOfCreateDeleteAndEdit() throws Exception {
        open(WELCOME);
        NavEditText c = focus(2);
        c.append("改");
        c.clearFocus();
        waitFor("the edit on the server", () -> nav(C + "改") != null);
        c = focus(2);
        // Cursor at the end, so ENTER adds an empty nav after C instead of splitting it.
        c.setSelection(c.length());
        key(c, KeyEvent.KEYCODE_ENTER);
        // Only the new empty nav matches "", so its id can be taken once it reaches the server.
        waitFor("a new nav on the server", () -> nav("") != null);
        String n = id("");
        key(row(3), KeyEvent.KEYCODE_DEL);
        waitFor("deleted", () -> deleted(n));

        // Undo walks back in reverse: delete, create, edit. Each step is checked on the server and
        // on screen.
        tool(R.string.tool_tips_undo);
        waitFor("undo of the delete", () -> !deleted(n) && texts().size() == 4);
        tool(R.string.tool_tips_undo);
        // Undoing the create marks the nav deleted on the server again.
        waitFor("undo of the create", () -> deleted(n) && texts().size() == 3);
        tool(R.string.tool_tips_undo);
        waitFor("undo of the edit", () -> nav(C) != null && texts().equals(List.of(A, B, C)));
        tool(R.string.tool_tips_undo);
        // A fourth undo finds the history empty and only shows a toast.
        waitFor("no more undo", () -> "已无更多撤回记录".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // Redo replays in the original order: edit, create, delete.
        tool(R.string.tool_tips_redo);
        waitFor("redo of the edit", () -> nav(C + "改") != null && texts().equals(List.of(A, B, C + "改")));
        tool(R.string.tool_tips_redo);
        waitFor("redo of the create", () -> !deleted(n) && texts().size() == 4);
        tool(R.string.tool_tips_redo);
        waitFor("redo of the delete", () -> deleted(n) && texts().size() == 3);
        tool(R.string.tool_tips_redo);
        waitFor("no more redo", () -> "已无更多重做记录".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The failed redo leaves the rows unchanged.
        assertEquals(List.of(A, B, C + "改"), texts());

        // A nav brought back by undo is in the local cache too: the note opened again shows it.
        tool(R.string.tool_tips_undo);
        // Restores the empty nav again so the reopen below can look for it.
        waitFor("undo of the delete again", () -> !deleted(n) && texts().size() == 4);
        note.findViewById(R.id.inner_note_back_button).performClick();
        waitFor("the page closed", note::isFinishing);
        tap(WELCOME);
        // tap waits only until the rows are laid out, so the restored nav must already be in the
        // local cache when the page opens.
        assertEquals(List.of(A, B, C + "改", ""), texts());
    }

    @Test
    public void renameRefusesADateSavesATitleAndMergesADuplicate() throws Exception {
        open(WELCOME);
        TextView title = note.findViewById(R.id.inner_note_title);
        // Tapping the title opens an input dialog; input fills it and confirms.
        title.performClick();
        input("新\"标题\"");
        waitFor("a title with quotes on the server", () -> noteId.equals(server.noteId(1, "新\"标题\"")));
        title.performClick();
        input("新标题");
        waitFor("the title on the server", () -> noteId.equals(server.noteId(1, "新标题")));
        assertEquals("新标题", title.getText().toString());

        title.performClick();
        // A date title collides with the existing daily note, so the page asks to merge; the
        // negative button declines and the title stays.
        input("2024-01-01");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("新标题", title.getText().toString());
        title.performClick();
        // This time the positive button merges: one note titled 2024-01-01 remains, with this
        // note's id, and 新标题 is gone.
        input("2024-01-01");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("one note left", () -> server.notes(1).stream().filter(m -> "2024-01-01".equals(m.get("hulunote-notes/title"))).count() == 1
                && noteId.equals(server.noteId(1, "2024-01-01")) && server.noteId(1, "新标题") == null);
        // After a merge the page closes.
        waitFor("the page closed", note::isFinishing);

        // The main screen's refresh brings the navs merged in: the note shows them all.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // A one-element array lets the callback report to the poll; each poll asks the repository
        // again, so a late answer counts on a later pass.
        boolean[] merged = new boolean[1];
        waitFor("the merged navs cached", () -> {
            OnlineNavRepository.getInstance().getNoteNavs(noteId, navs -> merged[0] = navs.stream().anyMatch(n -> n.getContent().contains("新年第一天")));
            return merged[0];
        });
        note = tap("2024-01-01");
        // This note's A, B and C, followed by the daily note's nav.
        assertEquals(List.of(A, B, C, "新年第一天"), texts());
        // Kept so the check after the tap shows that no new dialog opened.
        Dialog before = ShadowDialog.getLatestDialog();
        note.findViewById(R.id.inner_note_title).performClick();
        // Daily note titles can't be changed; the tap only shows a toast.
        waitFor("the refusal", () -> "每日笔记的标题不可修改哦~".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void changesFromAnotherClientShow() throws Exception {
        open(WELCOME);
        Second second = new Second();
        // Ids taken before the remote edits change contents and positions.
        String rootId = (String) nav(A).get("parid"), aId = id(A), cId = id(C);
        // A null parent adds the nav at the end of the top level.
        server.addNav(noteId, null, "末尾");
        waitFor("an added nav", () -> texts().equals(List.of(A, B, C, "末尾")));
        // C is a leaf, so this nav is its first child and appears right after it.
        server.addNav(noteId, cId, "叶子的子节点");
        waitFor("the first child of a leaf", () -> texts().equals(List.of(A, B, C, "叶子的子节点", "末尾")));
        // An add-nav action in the server's JSON, sent as the second client; order 1 puts it
        // before every top-level nav.
        second.edit("{\"kind\":\"add-nav\",\"nav-id\":\"" + UUID.randomUUID() + "\",\"parid\":\"" + rootId
                + "\",\"same-deep-order\":1,\"content\":\"最前\",\"mensions\":[]}");
        waitFor("a nav before every top-level one", () -> texts().equals(List.of("最前", A, B, C, "叶子的子节点", "末尾")));
        server.editNav(noteId, aId, "远程编辑");
        waitFor("an edit", () -> texts().get(1).equals("远程编辑"));
        // The fold from another client hides B.
        second.edit("{\"kind\":\"update-nav-properties\",\"nav-id\":\"" + aId + "\",\"is-display\":false}");
        waitFor("a fold", () -> texts().equals(List.of("最前", "远程编辑", C, "叶子的子节点", "末尾")));
        // Order 50 lands 末尾 between 最前 and A's row, as the expected list shows.
        second.edit("{\"kind\":\"update-parid-and-order\",\"nav-id\":\"" + id("末尾") + "\",\"parid\":\"" + rootId
                + "\",\"same-deep-order\":50}");
        waitFor("a move", () -> texts().equals(List.of("最前", "末尾", "远程编辑", C, "叶子的子节点")));
        // A large order moves 最前 from first to last.
        second.edit("{\"kind\":\"update-parid-and-order\",\"nav-id\":\"" + id("最前") + "\",\"parid\":\"" + rootId
                + "\",\"same-deep-order\":100000}");
        waitFor("a move of the first", () -> texts().equals(List.of("末尾", "远程编辑", C, "叶子的子节点", "最前")));
        // delete-nav takes a list of ids; one id here.
        second.edit("{\"kind\":\"delete-nav\",\"nav-ids\":[\"" + id("叶子的子节点") + "\"]}");
        waitFor("a delete", () -> texts().equals(List.of("末尾", "远程编辑", C, "最前")));
        // The unfold brings B back under A.
        second.edit("{\"kind\":\"update-nav-properties\",\"nav-id\":\"" + aId + "\",\"is-display\":true}");
        waitFor("an unfold", () -> texts().equals(List.of("末尾", "远程编辑", B, C, "最前")));
        // Moves to another note, as ActionUpdateParidAndOrder writes them: a nav with its child, then the first nav.
        String other = server.noteId(1, "2024-01-01"), otherRoot = (String) server.navs(other).stream()
                .filter(m -> "新年第一天".equals(m.get("content"))).findFirst().get().get("parid");
        // Shared tail of both moves: target parent, target note, and a children-ids array left
        // open for each message to close.
        String toOther = ",\"parid\":\"" + otherRoot + "\",\"to-note-id\":\"" + other + "\",\"children-ids\":[";
        // A moves with its child B, so both leave this note.
        second.edit("{\"kind\":\"update-parid-and-order\",\"nav-id\":\"" + aId + "\",\"same-deep-order\":2" + toOther + "\"" + id(B) + "\"]}");
        waitFor("a move to another note", () -> texts().equals(List.of("末尾", C, "最前")));
        // 末尾 has no children, so the array closes empty.
        second.edit("{\"kind\":\"update-parid-and-order\",\"nav-id\":\"" + id("末尾") + "\",\"same-deep-order\":3" + toOther + "]}");
        waitFor("a move of the first to another note", () -> texts().equals(List.of(C, "最前")));

        // Renamed on the other client to the other note's title, with merge: one note, with all the navs.
        RecyclerView list = main.findViewById(R.id.note_list);
        // Counted before the merge so the wait below can expect one note fewer.
        int listed = list.getAdapter().getItemCount();
        // A rename to an existing title with merge allowed; the page must follow the new title.
        second.edit("{\"kind\":\"update-title\",\"old-title\":\"" + WELCOME + "\",\"new-title\":\"2024-01-01\",\"merge-if-conflict?\":true}");
        TextView merged = note.findViewById(R.id.inner_note_title);
        waitFor("the merged title", () -> merged.getText().toString().equals("2024-01-01"));
        // Zooms in on row 0 to check that the breadcrumb shows the new title as well.
        holder(0).findViewById(R.id.online_nav_dot).performClick();
        ViewGroup crumbs = note.findViewById(R.id.inner_note_zoom_container);
        waitFor("the merged title in the breadcrumb", () -> crumbs.getVisibility() == View.VISIBLE && find(crumbs, "2024-01-01") != null);
        note.findViewById(R.id.inner_note_back_button).performClick();
        waitFor("zoomed out", () -> crumbs.getVisibility() != View.VISIBLE);
        // Two notes became one, so the list shrinks by one.
        waitFor("one note listed", () -> list.getAdapter().getItemCount() == listed - 1);
        note.findViewById(R.id.inner_note_back_button).performClick();
        waitFor("the page closed", note::isFinishing);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        boolean[] cached = new boolean[1];
        waitFor("the merged navs cached", () -> {
            OnlineNavRepository.getInstance().getNoteNavs(noteId, navs -> cached[0] = navs.stream().anyMatch(n -> n.getContent().contains("新年第一天")));
            return cached[0];
        });
        note = tap("2024-01-01");
        // This note's remaining rows merged with the other note's navs, among them the two moved
        // earlier with orders 2 and 3.
        assertEquals(List.of(C, "最前", "远程编辑", B, "新年第一天", "末尾"), texts());

        // A rename on the server reaches the open page without any action.
        server.renameNote(noteId, "远程标题");
        TextView title = note.findViewById(R.id.inner_note_title);
        waitFor("a new title", () -> title.getText().toString().equals("远程标题"));

        // Deleting the note on the server closes the page with the server's STOPPED_DELETE toast.
        server.deleteNote(noteId);
        waitFor("the page closed", note::isFinishing);
        assertEquals(HulunoteServer.STOPPED_DELETE, String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void offlineEditsAreSentWhenTheServerIsBackAndTheNoteReloads() throws Exception {
        open(WELCOME);
        String aId = id(A);
        // While paused, the app reports itself not alive.
        server.pause();
        waitFor("offline", () -> !app.isAlive());
        NavEditText c = focus(2);
        // Typed offline; the edit must wait until the server is back.
        c.append("离线");
        c.clearFocus();
        // A change made elsewhere during the outage; the reload must bring it in.
        server.editNav(noteId, aId, "别处改的");
        server.resume();
        waitFor("back online", app::isAlive);
        waitFor("the offline edit on the server", () -> nav(C + "离线") != null);
        // After reconnecting, the page reloads the note and shows both its own edit and the remote
        // one.
        waitFor("the note reloaded", () -> texts().equals(List.of("别处改的", B, C + "离线")));
    }

    @Test
    public void menuSyncsTheNavsAndDeletesTheNote() throws Exception {
        main = startSignedIn();
        noteId = server.noteId(1, WELCOME);
        // Placed before the server-side edit, so that edit happens after the client's own sync.
        synced();
        // Another device changes C while this one is in no note: the local cache keeps the old text.
        server.editNav(noteId, id(C), "别处改的");
        note = tap(WELCOME);
        assertEquals(List.of(A, B, C), texts());
        // Syncing pushes the local navs over the server's, so C's text returns and the other edit
        // disappears.
        menu("同步到线上");
        confirm();
        waitFor("the local navs on the server", () -> nav(C) != null && nav("别处改的") == null);

        // The same confirm dialog guards deletion.
        menu("删除笔记");
        confirm();
        waitFor("the page closed", note::isFinishing);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        waitFor("the note deleted on the server", () -> server.noteId(1, WELCOME) == null);
        RecyclerView list = main.findViewById(R.id.note_list);
        // The daily note still listed shows the list was refreshed rather than empty.
        waitFor("the note gone from the list", () -> find(list, WELCOME) == null && find(list, "2024-01-01") != null);
    }

    // ------------------------------------------------------------------ helpers

    /** Signs in, lets the main screen's first sync settle, and opens the note by tapping it in the list. */
    private void open(String title) throws Exception {
        main = startSignedIn();
        noteId = server.noteId(1, title);
        note = tap(title);
    }

    private OnlineNoteActivity tap(String title) {
        // Waits until the title is listed, taps its row (the title view's parent), then adopts the
        // next started activity.
        RecyclerView list = main.findViewById(R.id.note_list);
        waitFor("the note listed", () -> find(list, title) != null);
        ((View) find(list, title).getParent()).performClick();
        OnlineNoteActivity opened = (OnlineNoteActivity) next();
        // Set before the wait because texts() reads this field.
        note = opened;
        RecyclerView navs = opened.findViewById(R.id.online_note_main_view);
        // Waits for the adapter and for every row to be laid out, since texts() gives null for a
        // row with no holder.
        waitFor("the note shown", () -> navs.getAdapter() != null && !texts().contains(null));
        return opened;
    }

    private View holder(int pos) {
        // Throws NullPointerException for a row with no view holder, so callers pass only laid-out
        // positions.
        return ((RecyclerView) note.findViewById(R.id.online_note_main_view)).findViewHolderForAdapterPosition(pos).itemView;
    }

    private NavEditText row(int pos) {
        return holder(pos).findViewById(R.id.online_nav_content);
    }

    /** The rows' texts as shown (null for a row not laid out). */
    private List<String> texts() {
        RecyclerView rv = note.findViewById(R.id.online_note_main_view);
        List<String> out = new ArrayList<>();
        // The adapter is checked on every pass; with no adapter the list comes back empty.
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            out.add(h == null ? null : ((TextView) h.itemView.findViewById(R.id.online_nav_content)).getText().toString());
        }
        return out;
    }

    /** The row's depth, from the level lines drawn before its dot. */
    private int level(int pos) {
        // A top-level row draws no lines, so level 1; a child of a top-level row draws one, so
        // level 2.
        return ((ViewGroup) holder(pos).findViewById(R.id.dot_lines_layout)).getChildCount() + 1;
    }

    private NavEditText focus(int pos) {
        NavEditText ed = row(pos);
        ed.requestFocus();
        // Runs work posted on the main looper so focus side effects happen before the caller
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
        return ed;
    }

    private void key(View v, int code) {
        // A down and up pair, as a real key press delivers.
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps an edit tool (the toolbar shows while a nav is being edited). */
    private void tool(int tip) {
        RecyclerView bar = note.findViewById(R.id.online_tool_bar);
        View[] v = new View[1];
        // Assigns inside the lambda to keep the found view; polls until the toolbar has bound the
        // button with this tip.
        waitFor("the tool", () -> (v[0] = ((OnlineNoteToolBarAdapter) bar.getAdapter()).getBindViewOf(note, tip)) != null);
        v[0].findViewById(R.id.tool_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void menu(String entry) {
        note.findViewById(R.id.inner_note_menu_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The entry is looked up by its text in the latest popup window's content.
        find(shadowOf(app).getLatestPopupWindow().getContentView(), entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void confirm() {
        // The app's own dialog with its confirm button, not an AlertDialog button.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_input_dialog_confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void input(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.custom_input_dialog_input)).setText(text);
        confirm();
    }

    /** The server's nav of this note with this plain content that is not deleted, or null. */
    private Map<String, Object> nav(String content) {
        // Exact match on content, skipping records marked deleted, so a deleted or undone nav
        // yields null; among duplicates the first in server order wins.
        return server.navs(noteId).stream().filter(m -> content.equals(m.get("content")) && Boolean.FALSE.equals(m.get("is-delete")))
                .findFirst().orElse(null);
    }

    private String id(String content) {
        // Throws NullPointerException when no live nav has this content.
        return (String) nav(content).get("id");
    }

    private boolean deleted(String id) {
        // True only for a record with this id that is marked deleted; an unknown id gives false.
        return server.navs(noteId).stream().anyMatch(m -> id.equals(m.get("id")) && Boolean.TRUE.equals(m.get("is-delete")));
    }

    /** A second client of the account in the note: a websocket of its own, as another device opens it. */
    private final class Second extends WebSocketListener {
        /**
         * A concurrent list, because OkHttp delivers messages on its own thread while the test
         * reads them on the main thread.
         */
        final List<String> got = new CopyOnWriteArrayList<>();
        final WebSocket ws;

        Second() {
            // Signs in as user 1, device web, with its own current-uuid, the name that clientsIn
            // reports.
            ws = new OkHttpClient().newWebSocket(new Request.Builder().url(app.getApi("hulunote_ot_ws") + "?token="
                    + server.signIn(1) + "&device=web&current-uuid=second").build(), this);
            ws.send("{\"type\":\"get-in-note\",\"payload\":{\"note-id\":\"" + noteId + "\"}}");
            // The constructor returns only once the server lists this client in the note.
            waitFor("the second client in the note", () -> server.clientsIn(noteId).contains("second"));
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            got.add(text);
        }

        void edit(String action) {
            // Wraps one action in an edit-note envelope with a fresh random message id on each
            // call.
            ws.send("{\"type\":\"edit-note\",\"payload\":[{\"note-id\":\"" + noteId + "\",\"message-id\":\"" + UUID.randomUUID()
                    + "\",\"messages\":[" + action + "]}]}");
        }
    }
}
