package com.evtevik.hulunote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evtevik.hulunote.db.modal.UserBasicModel;
import com.evtevik.hulunote.db.repository.UserBasicRepository;
import com.evtevik.hulunote.shortcuts.ShortcutDailyActivity;
import com.evtevik.hulunote.shortcuts.ShortcutQuickInputActivity;
import com.evtevik.hulunote.shortcuts.ShortcutSearchActivity;
import com.evtevik.hulunote.view.QuickInputDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import hulunote.server.HulunoteServer;

/**
 * The dynamic shortcuts, started as the launcher starts them: from a cold start (the process is new,
 * the main screen not reached: through the entrance) and from the running app.
 */
public class ShortcutTest extends AppTestBase {

    @Test
    public void searchShortcut() throws Exception {
        Intent shortcut = coldStartWithShortcuts("shortcut_search", "搜索笔记");
        assertEquals(SearchActivity.class.getName(), shortcut.getComponent().getClassName());

        // Cold: the search screen sends the user through the entrance and main screen, back to itself.
        assertNull(start(shortcut));
        assertEquals(ShortcutSearchActivity.class, follow().getClass());
        assertEquals(OnlineMainActivity.class, follow().getClass());
        SearchActivity search = (SearchActivity) follow();
        assertFalse(search.isFinishing());
        ((EditText) search.findViewById(R.id.search_input)).setText("欢迎使用");
        search.findViewById(R.id.search_button).performClick();
        RecyclerView results = search.findViewById(R.id.search_result_list);
        waitFor("a hit", () -> results.getChildCount() == 1);

        // Running: straight to the search screen.
        assertTrue(start(shortcutIntent("shortcut_search")) instanceof SearchActivity);
    }

    @Test
    public void dailyShortcut() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Intent shortcut = coldStartWithShortcuts("shortcut_daily", "每日笔记");

        // Cold: through the entrance to the main screen, which makes today's note and opens it.
        assertNull(start(shortcut));
        assertEquals(ShortcutDailyActivity.class, follow().getClass());
        assertEquals(OnlineMainActivity.class, follow().getClass());
        OnlineNoteActivity made = (OnlineNoteActivity) follow();
        assertEquals(today, made.getIntent().getStringExtra("NOTE_TITLE"));
        waitFor("today's note on the server", () -> server.noteId(1, today) != null);

        // Running: the main screen opens today's note, now there.
        assertNotNull(start(shortcutIntent("shortcut_daily")));
        OnlineNoteActivity daily = (OnlineNoteActivity) follow();
        assertEquals(server.noteId(1, today), daily.getIntent().getStringExtra("NOTE_ID"));
        assertEquals(1, server.notes(1).stream().filter(n -> today.equals(n.get("hulunote-notes/title"))).count());
    }

    @Test
    public void quickInputShortcut() throws Exception {
        Intent shortcut = coldStartWithShortcuts("shortcut_quick_input", "快捷记录");

        // Cold: through the entrance to the main screen with the quick input dialog open.
        assertNull(start(shortcut));
        assertEquals(ShortcutQuickInputActivity.class, follow().getClass());
        assertEquals(OnlineMainActivity.class, follow().getClass());
        waitFor("the quick input dialog", () -> quickInputDialogs() == 1);
        Dialog first = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof QuickInputDialog).findFirst().get();
        assertTrue(first.isShowing());
        first.dismiss();

        // Running: the dialog opens again, and a note written there reaches the server.
        start(shortcutIntent("shortcut_quick_input"));
        waitFor("the quick input dialog again", () -> quickInputDialogs() == 2);
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof QuickInputDialog && d != first)
                .findFirst().get();
        ((EditText) dialog.findViewById(R.id.quick_input_main)).setText("快捷方式记下的");
        dialog.findViewById(R.id.quick_input_save_button).performClick();
        waitFor("the quick note on the server", () -> server.notes(1).stream()
                .anyMatch(n -> server.navs((String) n.get("hulunote-notes/id")).stream()
                        .anyMatch(nav -> String.valueOf(nav.get("content")).contains("快捷方式记下的"))));
    }

    private static long quickInputDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof QuickInputDialog).count();
    }

    /**
     * A new process after an earlier run signed in (the login screens store the user with its state
     * and make the shortcuts); answers the shortcut's intent, after checking its label.
     */
    private Intent coldStartWithShortcuts(String id, String label) throws Exception {
        UserBasicModel user = signIn();
        user.setState(HulunoteServer.FREE_STATE);
        boolean[] stored = new boolean[1];
        UserBasicRepository.getInstance().replace(user, r -> stored[0] = true);
        waitFor("the user's state stored", () -> stored[0]);
        app.createShortcuts();
        assertEquals(label, ShortcutManagerCompat.getDynamicShortcuts(app).stream()
                .filter(s -> s.getId().equals(id)).findFirst().get().getShortLabel().toString());
        return shortcutIntent(id);
    }

    private Intent shortcutIntent(String id) {
        ShortcutInfoCompat info = ShortcutManagerCompat.getDynamicShortcuts(app).stream()
                .filter(s -> s.getId().equals(id)).findFirst().get();
        return new Intent(info.getIntent());
    }

    /**
     * Starts the activity as Android does: one that finishes in onCreate goes no further (answers
     * null).
     */
    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).create();
        if (controller.get().isFinishing()) {
            controller.destroy();
            return null;
        }
        return controller.start().postCreate(null).resume().visible().get();
    }

    /** Waits for the next of the app's activities that the app starts (not the system's), and starts it. */
    private Activity follow() throws Exception {
        Intent[] started = new Intent[1];
        waitFor("an activity to start", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                && started[0].getComponent() != null);
        return start(started[0]);
    }
}
