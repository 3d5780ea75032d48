/*
 * Drives the search screen from the main activity against the test server and the local nav cache.
 * The test waits until the cache holds the seeded navs, searches by keyword, and checks the hit
 * rows, their highlight span and the create buttons. Tapping a nav hit opens its note zoomed to
 * that nav; the create button opens an existing note when the title matches exactly and makes a
 * new note on the server when nothing is found. Started screens are taken from the shadow
 * application's queue of started intents and launched with launch.
 */
package com.evtevik.hulunote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtevik.hulunote.db.repository.OnlineNavRepository;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

/** Search: navs and note titles found and highlighted, a hit opens at its nav, a note made or opened by keyword. */
public class SearchTest extends AppTestBase {

    @Test
    public void searchFindsOpensAndCreatesNotes() throws Exception {
        OnlineMainActivity main = startSignedIn();
        // Search reads the local cache, so the test first waits until the welcome note's navs are
        // stored there.
        waitFor("the navs cached", () -> cached("子节点"));
        main.findViewById(R.id.search_note_button).performClick();
        SearchActivity search = (SearchActivity) screen();
        RecyclerView list = search.findViewById(R.id.search_result_list);
        View noData = search.findViewById(R.id.no_data_or_create_note);
        TextView create = search.findViewById(R.id.create_search_note_button);
        TextView createNotFound = search.findViewById(R.id.create_search_not_found_button);

        // Navs of the cache, each under its note's title, the keyword highlighted.
        search(search, "节点");
        // Three cached navs contain the keyword.
        waitFor("nav hits", () -> list.getChildCount() == 3);
        View second = row(list, "第二个节点 ");
        assertEquals("欢迎使用", ((TextView) second.findViewById(R.id.nav_search_note_text)).getText().toString());
        // In the row text, the keyword spans characters 3 to 5 (end exclusive).
        assertHighlighted(second.findViewById(R.id.nav_search_content_text), 3, 5);
        // Even with hits, the top create button shows and is labelled with the keyword.
        assertEquals(View.VISIBLE, create.getVisibility());
        assertEquals("新建笔记\"节点\"", create.getText().toString());

        // A tap opens the note zoomed in at that nav.
        second.performClick();
        OnlineNoteActivity note = (OnlineNoteActivity) screen();
        assertEquals(server.noteId(1, "欢迎使用"), note.getIntent().getStringExtra("NOTE_ID"));
        waitFor("the nav shown", () -> !navTexts(note.getWindow().getDecorView()).isEmpty());
        // Only the tapped nav is shown, so the note opened zoomed into it.
        assertEquals(List.of("第二个节点"), navTexts(note.getWindow().getDecorView()));

        // A title hit; the exact title opens that note, making none.
        search(search, "欢迎使用");
        waitFor("a title hit", () -> list.getChildCount() == 1);
        // The whole four-character title is highlighted.
        assertHighlighted(list.getChildAt(0).findViewById(R.id.nav_search_content_text), 0, 4);
        // Comparing note counts before and after shows the button opened the existing note rather
        // than making another.
        int notes = server.notes(1).size();
        create.performClick();
        Intent open = started();
        assertEquals(server.noteId(1, "欢迎使用"), open.getStringExtra("NOTE_ID"));
        assertNull(open.getStringExtra("NOTE_ROOT_ID"));
        assertEquals(notes, server.notes(1).size());

        // No hit: the create button makes the note on the server and opens it.
        search(search, "葫芦读书笔记");
        waitFor("no hits", () -> noData.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getChildCount());
        // With no hits the top create button is hidden, and the one in the empty view is used
        // instead.
        assertEquals(View.INVISIBLE, create.getVisibility());
        // A long keyword is cut to its first four characters plus an ellipsis in the label.
        assertEquals("新建笔记\"葫芦读书...\"", createNotFound.getText().toString());
        createNotFound.performClick();
        OnlineNoteActivity made = (OnlineNoteActivity) screen();
        assertEquals("葫芦读书笔记", made.getIntent().getStringExtra("NOTE_TITLE"));
        // A new note opens with a root id, unlike the existing note opened above.
        assertNotNull(made.getIntent().getStringExtra("NOTE_ROOT_ID"));
        // The note reaches the server after its screen opens, so the test waits for it.
        waitFor("the note on the server", () -> server.noteId(1, "葫芦读书笔记") != null);
        assertEquals(server.noteId(1, "葫芦读书笔记"), made.getIntent().getStringExtra("NOTE_ID"));

        // Back on the search screen, the note just made is found.
        search(search, "葫芦读书");
        // The new note's title is found by search right after creation.
        waitFor("the new note's title hit", () -> list.getChildCount() == 1);
        assertEquals("葫芦读书笔记", ((TextView) list.getChildAt(0).findViewById(R.id.nav_search_note_text)).getText().toString());
    }

    /** The next of the app's screens that the app starts (not the system's permission request). */
    private Intent started() {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so intents without a component
        // are dropped while polling.
        waitFor("a screen to start", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                && started[0].getComponent() != null);
        return started[0];
    }

    private Activity screen() {
        return launch(started());
    }

    private static void search(SearchActivity search, String keyword) {
        ((EditText) search.findViewById(R.id.search_input)).setText(keyword);
        search.findViewById(R.id.search_button).performClick();
    }

    private static View row(RecyclerView list, String content) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Matches the exact text, so a trailing space in the caller's text matters; no match
            // fails the test.
            if (((TextView) row.findViewById(R.id.nav_search_content_text)).getText().toString().equals(content)) {
                return row;
            }
        }
        throw new AssertionError("no row " + content);
    }

    private static void assertHighlighted(TextView view, int start, int end) {
        Spanned text = (Spanned) view.getText();
        BackgroundColorSpan[] spans = text.getSpans(0, text.length(), BackgroundColorSpan.class);
        // Exactly one highlight span is allowed, in the colour parsed here.
        assertEquals(1, spans.length);
        assertEquals(Color.parseColor("#EF8551"), spans[0].getBackgroundColor());
        assertEquals(start, text.getSpanStart(spans[0]));
        assertEquals(end, text.getSpanEnd(spans[0]));
    }

    /** The texts of the nav rows a note screen shows. */
    private static List<String> navTexts(View v) {
        List<String> texts = new ArrayList<>();
        // Recurses through the view tree, collecting the text of each view with the nav content
        // id.
        if (v.getId() == R.id.online_nav_content) {
            texts.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts.addAll(navTexts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Whether a nav holding the word is in the local cache (Room refuses the main thread). */
    private static boolean cached(String word) {
        // Runs the query on a new thread and blocks on get; any failure is rethrown unchecked.
        FutureTask<Boolean> task = new FutureTask<>(() -> !OnlineNavRepository.getInstance().searchNavsSync(word).isEmpty());
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
