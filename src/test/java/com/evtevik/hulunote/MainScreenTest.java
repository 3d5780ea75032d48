/*
 * Drives the signed-in main note list screen under Robolectric and checks each result twice: on
 * screen, and in the inherited `server` object, which the tests query for account 1's notes and
 * navs and also change by adding notes, stopping it and starting a new one. Most tests begin with
 * startSynced, which waits until the two seeded notes are listed and one note's outline is cached,
 * so later steps do not race the first sync. Robolectric draws no frames, so each wait that
 * depends on an animation or a scroll calls frame() inside its condition before it reads the list.
 * Screens the app starts come from the shadow application's started-activity queue, and dialogs
 * and popups come from the shadows' latest instances.
 */
package com.evtevik.hulunote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evtevik.hulunote.db.modal.OnlineActionStackModel;
import com.evtevik.hulunote.db.repository.OnlineActionStackRepository;
import com.evtevik.hulunote.db.repository.OnlineNavRepository;
import com.evtevik.hulunote.service.OnlineActionStackService;
import com.evtevik.hulunote.span.HulunoteUrlSpan;
import com.evtevik.hulunote.span.SwitchTodoJobSpan;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import hulunote.server.HulunoteServer;

/** The main note list screen, signed in, against the server stand-in. */
public class MainScreenTest extends AppTestBase {

    @Test
    public void listsNotesNewestFirstWithDrawerAndOnlineDot() throws Exception {
        // The note is added before sign-in, so the first load already holds three notes, and this
        // one is expected at row 0.
        String newest = addNoteAfterSeed("今天写的笔记");
        OnlineMainActivity main = startSignedIn();
        RecyclerView list = main.findViewById(R.id.note_list);
        // Three rows means the two seeded notes plus the one just added.
        waitFor("the account's notes", () -> titles(list).size() == 3);
        assertEquals(newest, titles(list).get(0));
        assertTrue(titles(list).containsAll(List.of("欢迎使用", "2024-01-01")));

        main.findViewById(R.id.user_detail_button).performClick();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer opens with an animation, so frame() has to run on each poll or isDrawerOpen
        // would never change; frame() always returns true, so it only adds its side effect to the
        // condition.
        waitFor("the drawer", () -> frame(main) && drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("hulu", text(main, R.id.user_name));
        assertEquals("HULU01", text(main, R.id.user_invite_code));
        assertEquals("100", text(main, R.id.user_huluseed));
        main.findViewById(R.id.copy_user_invite).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button must put exactly the invite code shown above into the clipboard's first
        // item.
        assertEquals("HULU01", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ImageView dot = main.findViewById(R.id.hulunote_main_online_state);
        // The comparison relies on PorterDuffColorFilter.equals matching both the colour and the
        // SRC_ATOP mode, so a dot tinted the same colour in another mode would not pass.
        PorterDuffColorFilter green = new PorterDuffColorFilter(Color.parseColor("#95de64"), PorterDuff.Mode.SRC_ATOP);
        waitFor("the dot to turn green", () -> green.equals(dot.getColorFilter()));
    }

    @Test
    public void pullToRefreshShowsNoteAnotherClientAdded() throws Exception {
        OnlineMainActivity main = startSynced();
        RecyclerView list = main.findViewById(R.id.note_list);
        // The note is added only after the first sync has finished, so only the pull-to-refresh
        // below can bring it into the list.
        String added = addNoteAfterSeed("另一台设备的笔记");

        View refresh = main.findViewById(R.id.main_refresh_layout);
        // The drag runs downward from 20 px below the top to 20 px above the bottom; for an 800 px
        // tall layout the finger moves from y 20 to y 780 in ten steps of 76 px.
        drag(refresh, refresh.getWidth() / 2f, 20, refresh.getWidth() / 2f, refresh.getHeight() - 20);
        waitFor("the other client's note on top", () -> frame(main) && titles(list).size() == 3
                && titles(list).get(0).equals(added));
    }

    @Test
    public void tappingNoteOpensItsPage() throws Exception {
        OnlineMainActivity main = startSynced();
        RecyclerView list = main.findViewById(R.id.note_list);
        row(list, "欢迎使用").performClick();
        OnlineNoteActivity page = (OnlineNoteActivity) next();
        // The opened page must carry the server's id for the tapped title, which ties the row to
        // the right note.
        assertEquals(server.noteId(1, "欢迎使用"), page.getIntent().getStringExtra("NOTE_ID"));
        waitFor("the note's outline", () -> navText(page, "大纲笔记的第一个节点") != null);
    }

    @Test
    public void swipeLeftDeletesOnConfirmAndCancelBringsRowBack() throws Exception {
        OnlineMainActivity main = startSynced();
        RecyclerView list = main.findViewById(R.id.note_list);

        // The first swipe is cancelled, so the row must slide back to translationX 0 and the
        // server must still hold the note.
        swipeLeft(main, list, "2024-01-01");
        click(dialog(), R.id.custom_input_dialog_cancel_btn);
        waitFor("the row back", () -> frame(main) && row(list, "2024-01-01") != null
                && row(list, "2024-01-01").getTranslationX() == 0);
        assertNotNull(server.noteId(1, "2024-01-01"));

        swipeLeft(main, list, "2024-01-01");
        // Confirming the same dialog must remove the row locally first, and the server copy may
        // disappear later, so each is waited for separately.
        click(dialog(), R.id.custom_input_dialog_confirm_btn);
        waitFor("the row gone", () -> frame(main) && titles(list).equals(List.of("欢迎使用")));
        waitFor("the note deleted on the server", () -> server.noteId(1, "2024-01-01") == null);
    }

    @Test
    public void quickInputSavesFormatsUnderTodaysDailyNote() throws Exception {
        OnlineMainActivity main = startSynced();
        RecyclerView list = main.findViewById(R.id.note_list);

        main.findViewById(R.id.single_tool_add_note_button).performClick();
        Dialog quick = dialog();
        EditText input = quick.findViewById(R.id.quick_input_main);
        input.setText("粗体 标签 待办 双链");
        select(input, "粗体");
        tool(quick, 0); // bold
        select(input, "标签");
        tool(quick, 3); // tag
        input.setSelection(input.getText().toString().indexOf("待办"));
        tool(quick, 4); // todo, not done
        select(input, "双链");
        tool(quick, 6); // double link
        click(quick, R.id.quick_input_save_button);

        // LocalDate.toString gives yyyy-MM-dd, the same form as the seeded "2024-01-01" title,
        // which is how the daily note is looked up by title.
        String today = LocalDate.now().toString();
        // A one-element array lets the lambda store its result, because locals captured by a
        // lambda must be effectively final.
        Map<String, Object>[] nav = new Map[1];
        waitFor("the entry under today's daily note", () -> (nav[0] = serverNav(today, "粗体")) != null);
        // "app-content" holds the formatted HTML; each assertion passes the whole HTML as its
        // message so a failure shows what was actually saved.
        String html = (String) nav[0].get("app-content");
        assertTrue(html, html.contains("<b>"));
        assertTrue(html, html.contains("href=\"hulunote-tag://%E6%A0%87%E7%AD%BE\""));
        assertTrue(html, html.contains("<img src=\"todo_0.svg\">"));
        assertTrue(html, html.contains("href=\"hulunote-double-link://%E5%8F%8C%E9%93%BE\""));

        waitFor("today's note in the list", () -> frame(main) && row(list, today) != null);
        row(list, today).performClick();
        OnlineNoteActivity page = (OnlineNoteActivity) next();
        Editable[] shown = new Editable[1];
        waitFor("the entry on the note page", () -> (shown[0] = navText(page, "粗体")) != null);
        Editable text = shown[0];
        // On the note page the saved HTML has to come back as spans: bold as a StyleSpan covering
        // only the bold word.
        StyleSpan bold = text.getSpans(0, text.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals("粗体", text.subSequence(text.getSpanStart(bold), text.getSpanEnd(bold)).toString());
        List<String> links = new ArrayList<>();
        for (HulunoteUrlSpan link : text.getSpans(0, text.length(), HulunoteUrlSpan.class)) {
            // Each link span is labelled by isDoubleLink, so the expected list checks both the
            // kind and the covered text, in the order getSpans returns them.
            links.add((link.isDoubleLink() ? "link " : "tag ") + text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)));
        }
        assertEquals(List.of("tag 标签", "link 双链"), links);
        SwitchTodoJobSpan[] todos = text.getSpans(0, text.length(), SwitchTodoJobSpan.class);
        assertEquals(1, todos.length);
        ImageSpan todoIcon = text.getSpans(text.getSpanStart(todos[0]), text.getSpanEnd(todos[0]), ImageSpan.class)[0];
        assertEquals("todo_0.svg", todoIcon.getSource());
    }

    @Test
    public void quickInputWithServerDownIsSentOnReconnect() throws Exception {
        OnlineMainActivity main = startSynced();
        RecyclerView list = main.findViewById(R.id.note_list);
        // Waiting for isAlive first ensures the offline state below is really caused by stopping
        // the server.
        waitFor("the connection", () -> app.isAlive());

        // Once the server is stopped, the app must notice it before the save, so the quick entry
        // takes the offline path.
        server.stop();
        waitFor("the app offline", () -> !app.isAlive());
        main.findViewById(R.id.single_tool_add_note_button).performClick();
        Dialog quick = dialog();
        ((EditText) quick.findViewById(R.id.quick_input_main)).setText("say \"hi\" \\ bye");
        click(quick, R.id.quick_input_save_button);
        String[] kept = new String[1];
        // The repository answers through a callback, so each poll asks again and checks whether an
        // earlier callback has already filled kept[0].
        waitFor("the entry kept", () -> {
            OnlineActionStackRepository.getInstance().getUnSyncedActionByType(OnlineActionStackModel.TYPE_ACTION_QUICK, rows -> {
                if (!rows.isEmpty()) {
                    kept[0] = rows.get(0).getActionContent().getQuickInputContent();
                }
            });
            return kept[0] != null;
        });
        // Quotes and a backslash are used so that the stored entry is shown to keep characters
        // that need escaping.
        assertTrue(kept[0], kept[0].contains("say \"hi\" \\ bye"));
        // A replay that fails is kept for the next connection.
        ShadowToast.reset();
        // Replaying while the server is still down must fail with a toast and leave the action
        // unsynced for the reconnect below.
        new OnlineActionStackService(app).sendOfflineActions();
        waitFor("the failed replay told", () -> ShadowToast.showedToast("在线快捷记录失败"));

        // The new server instance is given the app's current token for account 1, so the app's
        // calls after reconnecting run under the same sign-in.
        server = HulunoteServer.start();
        server.keepToken(app.getToken(), 1);
        Map<String, Object>[] nav = new Map[1];
        waitFor("the entry on the server", () -> (nav[0] = serverNav(LocalDate.now().toString(), "say")) != null);
        // The plain "content" field must equal the typed text exactly, escapes included.
        assertEquals("say \"hi\" \\ bye", nav[0].get("content"));
    }

    @Test
    public void longPressOnAddOpensTodaysDailyNoteMakingItWhenMissing() throws Exception {
        OnlineMainActivity main = startSynced();
        RecyclerView list = main.findViewById(R.id.note_list);
        String today = LocalDate.now().toString();

        // The first long press finds no note for today, so the opened page's NOTE_ID must also
        // appear as a new note on the server.
        main.findViewById(R.id.single_tool_add_note_button).performLongClick();
        OnlineNoteActivity page = (OnlineNoteActivity) next();
        assertEquals(today, text(page, R.id.inner_note_title));
        String noteId = page.getIntent().getStringExtra("NOTE_ID");
        waitFor("today's note on the server", () -> noteId.equals(server.noteId(1, today)));

        // The second long press must reopen the same id and not create a duplicate, so exactly one
        // note with today's title exists.
        main.findViewById(R.id.single_tool_add_note_button).performLongClick();
        // Only the intent is read here, not launched through next(), because the check needs only
        // its target and extra.
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(OnlineNoteActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(noteId, again.getStringExtra("NOTE_ID"));
        assertEquals(1, server.notes(1).stream().filter(n -> today.equals(n.get("hulunote-notes/title"))).count());
    }

    @Test
    public void featureButtonsFilterAddNotesAndSwitchReadOnly() throws Exception {
        OnlineMainActivity main = startSynced();
        RecyclerView list = main.findViewById(R.id.note_list);

        // All titles are captured before any filter, so the "all" button can be checked against
        // them.
        List<String> all = titles(list);
        main.findViewById(R.id.tool_note_button).performClick();
        View daily = main.findViewById(R.id.switch_daily_note_button);
        waitFor("the buttons shown", () -> frame(main) && daily.getVisibility() == View.VISIBLE);
        assertShows(main, list, R.id.switch_daily_note_button, "2024-01-01");
        // No titles are given, so this filter is expected to show an empty list.
        assertShows(main, list, R.id.switch_wxchat_note_button);
        assertShows(main, list, R.id.switch_common_note_button, "欢迎使用");
        assertShows(main, list, R.id.switch_all_note_button, all.toArray(new String[0]));

        main.findViewById(R.id.tool_add_note_button).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(OnlineNoteActivity.class.getName(), opened.getComponent().getClassName());
        // New notes get a NOTE_TITLE that starts with this prefix, so only the prefix is compared.
        assertTrue(opened.getStringExtra("NOTE_TITLE").startsWith("新的笔记"));
        waitFor("the new note on the server", () -> onServer(opened.getStringExtra("NOTE_ID")));

        // In read-only mode the add button still starts a page whose intent carries a NOTE_ID, but
        // that id must never reach the server, while the one made after editing is turned back on
        // must reach it.
        main.findViewById(R.id.tool_can_edit_button).performClick();
        assertTrue(ShadowToast.showedToast("笔记只读模式"));
        main.findViewById(R.id.tool_add_note_button).performClick();
        assertTrue(ShadowToast.showedToast("只读模式无法编辑，可以在笔记列表处开启"));
        String refused = shadowOf(app).getNextStartedActivity().getStringExtra("NOTE_ID");
        main.findViewById(R.id.tool_can_edit_button).performClick();
        assertTrue(ShadowToast.showedToast("开启笔记可编辑模式"));
        main.findViewById(R.id.tool_add_note_button).performClick();
        String next = shadowOf(app).getNextStartedActivity().getStringExtra("NOTE_ID");
        waitFor("the next new note on the server", () -> onServer(next));
        assertFalse(onServer(refused));
    }

    @Test
    public void settingsPopupItemsReachTheirJobs() throws Exception {
        OnlineMainActivity main = startSynced();
        // Clearing the queue drops the sign-in's earlier starts, so the next intent read belongs
        // to the popup item.
        shadowOf(app).clearNextStartedActivities();

        popupItem(main, "个人中心");
        assertEquals(PaymentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        popupItem(main, "开启语音唤醒");
        Dialog code = dialog();
        assertEquals("激活语音授权码", ((TextView) code.findViewById(R.id.custom_input_dialog_title)).getText().toString());
        ((EditText) code.findViewById(R.id.custom_input_dialog_input)).setText("ABCDEFGH12345678");
        // The code is refused, so the account's audio-code flag must stay false.
        click(code, R.id.custom_input_dialog_confirm_btn);
        waitFor("the licence refusal", () -> ShadowToast.showedToast("语音授权码无效"));
        assertFalse(app.isAccountHasAudioCode());

        popupItem(main, "检查更新");
        waitFor("the update check", () -> ShadowToast.showedToast("已是最新版本"));

        popupItem(main, "退出登录");
        // Signing out must open the login screen with FLAG_ACTIVITY_CLEAR_TASK, which the bitmask
        // test checks without regard to other flags.
        Intent login = next().getIntent();
        assertEquals(PhoneLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void backSendsAppHomeAndKeepsScreen() throws Exception {
        OnlineMainActivity main = startSignedIn();
        shadowOf(app).clearNextStartedActivities();
        // Back must start the launcher's home intent and leave this activity running instead of
        // finishing it.
        main.onBackPressed();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** The main screen once it shows the account's two notes and has their outlines cached. */
    private OnlineMainActivity startSynced() throws Exception {
        OnlineMainActivity main = startSignedIn();
        // Two rows are the two seeded notes; tests that add a note call addNoteAfterSeed after
        // this point.
        waitFor("the account's notes", () -> titles(main.findViewById(R.id.note_list)).size() == 2);
        boolean[] cached = new boolean[1];
        waitFor("the outlines cached", () -> {
            // The nav repository answers through a callback, so each poll asks again and returns
            // whatever the last answer set.
            OnlineNavRepository.getInstance().getNoteNavs(server.noteId(1, "2024-01-01"), navs -> cached[0] = !navs.isEmpty());
            return cached[0];
        });
        return main;
    }

    /** Another client adds a note in a later second than the notes before it, so the list shows it first. */
    private String addNoteAfterSeed(String title) throws InterruptedException {
        // With the clock at 12.3 s the current second is 12, so the loop sleeps in 20 ms steps
        // until the clock reads 13 s, then adds the note.
        long second = System.currentTimeMillis() / 1000;
        while (System.currentTimeMillis() / 1000 == second) {
            Thread.sleep(20);
        }
        server.addNote(1, title);
        return title;
    }

    /** Draws the screen once at the clock's time, as a frame would (Robolectric draws none): runs view animations and scrolls. */
    private static boolean frame(Activity a) {
        View root = a.getWindow().getDecorView();
        // Setting mDrawingTime to the current uptime makes animations evaluated during draw see
        // the clock that idleFor has advanced.
        ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        // Bitmap.createBitmap rejects a width or height of zero, which an unlaid-out window has,
        // hence the floor of 1.
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
        // It always answers true so it can lead an && chain inside a waitFor condition.
        return true;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    /** The dialog showing now. */
    private Dialog dialog() {
        // The latest dialog may be an earlier one that is already dismissed, so it also has to be
        // showing.
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The titles of the rows the list shows. */
    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // A RecyclerView's children are only the rows laid out, so off-screen notes are missing
        // from this list.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.note_title)).getText().toString());
        }
        return out;
    }

    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first laid-out row with this exact title is returned; the answer is null when
            // none is laid out.
            if (((TextView) list.getChildAt(i).findViewById(R.id.note_title)).getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private void assertShows(Activity main, RecyclerView list, int filter, String... titles) {
        main.findViewById(filter).performClick();
        // List.equals compares order too, so the filter must show exactly these titles in this
        // order.
        waitFor("the filtered list", () -> frame(main) && titles(list).equals(Arrays.asList(titles)));
    }

    /** A finger drag on the view, in its own coordinates, in ten steps a frame apart. */
    private void drag(View v, float x0, float y0, float x1, float y1) {
        long down = SystemClock.uptimeMillis();
        // Every event shares the down time; each move follows a 16 ms idle, and with x0 0 and x1
        // 100 the third move lands at x 30.
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private void swipeLeft(Activity main, RecyclerView list, String title) {
        View r = row(list, title);
        float y = r.getTop() + r.getHeight() / 2f;
        // The drag starts 10 px inside the row's right edge and ends half a width past its left
        // edge; a row from 0 to 400 is dragged from 390 to -200.
        drag(list, r.getRight() - 10, y, r.getLeft() - r.getWidth() / 2f, y);
        waitFor("the swiped row's dialog", () -> frame(main) && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
    }

    private static void select(EditText input, String word) {
        // The word must be in the text; if it is not, indexOf gives -1 and setSelection throws.
        int at = input.getText().toString().indexOf(word);
        input.setSelection(at, at + word.length());
    }

    /** Taps the quick input toolbar's button at this position. */
    private void tool(Dialog quick, int position) {
        RecyclerView bar = quick.findViewById(R.id.online_tool_bar);
        bar.scrollToPosition(position); // the user scrolls the toolbar to the button
        // The row for the scrolled-to position is laid out on a later pass, so its view holder is
        // waited for before the tap.
        waitFor("the toolbar", () -> bar.findViewHolderForAdapterPosition(position) != null);
        bar.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tool_button).performClick();
    }

    /** Opens the settings popup and taps its item. */
    private void popupItem(Activity main, String item) {
        main.findViewById(R.id.user_setting_button).performClick();
        // The popup opened by the click above is the latest one the shadow application recorded.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        RecyclerView items = popup.getContentView().findViewById(R.id.popup_menus);
        TextView[] found = new TextView[1];
        // The menu rows are laid out after the popup shows, so the item is polled for rather than
        // read at once.
        waitFor("the popup item " + item, () -> {
            for (int i = 0; i < items.getChildCount(); i++) {
                TextView t = items.getChildAt(i).findViewById(R.id.popup_menu_text);
                if (t.getText().toString().equals(item)) {
                    found[0] = t;
                    return true;
                }
            }
            return false;
        });
        found[0].performClick();
    }

    private boolean onServer(String noteId) {
        // A note is on the server when any of account 1's notes has this id.
        return server.notes(1).stream().anyMatch(n -> noteId.equals(n.get("hulunote-notes/id")));
    }

    /** The nav of the account's note with this title whose text holds the words, as the server keeps it. */
    private Map<String, Object> serverNav(String noteTitle, String words) {
        String noteId = server.noteId(1, noteTitle);
        // The answer is null when no note has that title; String.valueOf turns a missing content
        // into "null" instead of throwing.
        return noteId == null ? null : server.navs(noteId).stream()
                .filter(n -> String.valueOf(n.get("content")).contains(words)).findFirst().orElse(null);
    }

    /** The text of the note page's nav row that holds the words, or null. */
    private static Editable navText(OnlineNoteActivity page, String words) {
        RecyclerView navs = page.findViewById(R.id.online_note_main_view);
        // Only laid-out rows are searched, and the row's live Editable is returned so its spans
        // can be read.
        for (int i = 0; i < navs.getChildCount(); i++) {
            EditText row = navs.getChildAt(i).findViewById(R.id.online_nav_content);
            if (row != null && row.getText().toString().contains(words)) {
                return row.getText();
            }
        }
        return null;
    }
}
