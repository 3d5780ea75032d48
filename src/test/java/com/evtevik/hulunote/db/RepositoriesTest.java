/*
 * Stores rows through each of the app's repositories and reads them back: the single signed-in
 * user, chat items paged newest first, the note and nav caches fed from server results, and the
 * offline action stack. Writes are issued with a null callback and not awaited. Reads go through
 * get, which hands the repository a consumer and blocks until it has run. Each test therefore
 * relies on a read seeing every write issued before it. The server field and the signIn and
 * waitFor helpers are inherited from AppTestBase.
 */
package com.evtevik.hulunote.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evtevik.hulunote.AppTestBase;
import com.evtevik.hulunote.db.modal.OnlineActionStackModel;
import com.evtevik.hulunote.db.modal.OnlineNavModel;
import com.evtevik.hulunote.db.modal.OnlineNoteModel;
import com.evtevik.hulunote.db.modal.R2D2ChatItem;
import com.evtevik.hulunote.db.modal.UserBasicModel;
import com.evtevik.hulunote.db.repository.OnlineActionStackRepository;
import com.evtevik.hulunote.db.repository.OnlineNavRepository;
import com.evtevik.hulunote.db.repository.OnlineNoteRepository;
import com.evtevik.hulunote.db.repository.R2D2ChatItemRepository;
import com.evtevik.hulunote.db.repository.UserBasicRepository;
import com.evtevik.hulunote.service.ot.ActionUpdateNav;
import com.evtevik.hulunote.service.ot.EditNotePayload;
import com.evtevik.hulunote.service.ot.SendEditNote;
import com.evtevik.utilcode.util.Utils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/** Each repository stores rows and reads them back through the app's Room database. */
public class RepositoriesTest extends AppTestBase {

    @Test
    public void userBasicIsTheOneStoredUserOrNull() throws Exception {
        UserBasicRepository repo = UserBasicRepository.getInstance();
        // The type witness is needed because get's T cannot be inferred from assertNull's Object
        // parameter; the test expects no stored user before sign-in.
        assertNull(this.<UserBasicModel>get(repo::getUserBasic));

        UserBasicModel user = signIn();
        UserBasicModel stored = get(repo::getUserBasic);
        assertEquals(user.getToken(), stored.getToken());
        // getUserId returns a boxed Long, so the expected value is boxed as a Long too; an Integer
        // would never equal it.
        assertEquals(Long.valueOf(1), stored.getUserId());
        assertEquals("hulu", stored.getUsername());

        // A second sign-in replaces the stored user (as the sign-in screens store it).
        UserBasicModel again = UserBasicModel.createFromApiResult(Map.of("token", "t2", "hulunote", Map.of("accounts/id", 7,
                "accounts/username", "u7", "accounts/is-new-user", false)));
        // The test expects the read after this delete-then-insert to return the new user's token
        // t2 and id 7.
        repo.delete(again, null);
        repo.insert(again, null);
        stored = get(repo::getUserBasic);
        assertEquals("t2", stored.getToken());
        assertEquals(Long.valueOf(7), stored.getUserId());
        // update keeps what the main screen learns from the server
        stored.setHuluseed(100L);
        stored.setState("免费用户");
        // update writes the changed fields back into the row, so the next read returns huluseed
        // 100.
        repo.update(stored, null);
        assertEquals(Long.valueOf(100), this.<UserBasicModel>get(repo::getUserBasic).getHuluseed());

        // Deleting the stored user empties the table again, and the read goes back to null.
        repo.delete(stored, null);
        assertNull(this.<UserBasicModel>get(repo::getUserBasic));
    }

    @Test
    public void chatItemPagesAreNewestFirstAndOneRowPerId() {
        R2D2ChatItemRepository repo = R2D2ChatItemRepository.getInstance();
        // Timestamps 1 to 25 are inserted out of order, so the page order below can only come from
        // createdAtUnix and not from insertion order.
        for (long t : new long[]{5, 25, 1, 12, 20, 3, 7, 9, 11, 2, 4, 6, 8, 10, 13, 14, 15, 16, 17, 18, 19, 21, 22, 23, 24}) {
            repo.insert(item("id" + t, "message " + t, t));
        }
        List<R2D2ChatItem> page1 = get(c -> repo.getItemsByPage(1, c));
        List<R2D2ChatItem> page2 = get(c -> repo.getItemsByPage(2, c));
        // Pages hold 20 items: page 1 runs from 25 down to 6 (25 − 19), page 2 holds the remaining
        // five, and page 3 is empty.
        assertEquals(20, page1.size());
        assertEquals("message 25", page1.get(0).getContent());
        assertEquals("message 6", page1.get(19).getContent());
        assertEquals(List.of("id5", "id4", "id3", "id2", "id1"), page2.stream().map(R2D2ChatItem::getId).collect(Collectors.toList()));
        assertTrue(this.<List<R2D2ChatItem>>get(c -> repo.getItemsByPage(3, c)).isEmpty());

        // A QA answer arriving twice under one id (result request and websocket) keeps one row, the later one.
        repo.insert(item("qa", "计算中", 30));
        // Same id with a later timestamp: the second insert replaces the first rather than adding
        // a row.
        repo.insert(item("qa", "QA消息反馈：答案", 31));
        assertEquals("QA消息反馈：答案", this.<R2D2ChatItem>get(c -> repo.getItemById("qa", c)).getContent());
        page1 = get(c -> repo.getItemsByPage(1, c));
        assertEquals(1, page1.stream().filter(i -> i.getId().equals("qa")).count());
        // The table now has 26 rows and qa at 31 is the newest, so page 1 is qa followed by 25
        // down to 7. That puts id7 at index 19 and pushes id6 onto page 2.
        assertEquals("qa", page1.get(0).getId());
        assertEquals("id7", page1.get(19).getId());
    }

    @Test
    public void notesAndNavsFromTheServerReadBack() throws Exception {
        // The note list as the main screen caches it: initAll replaces the whole table.
        List<OnlineNoteModel> notes = server.notes(1).stream().map(OnlineNoteModel::createFromApiResult).collect(Collectors.toList());
        OnlineNoteRepository noteRepo = OnlineNoteRepository.getInstance();
        // initAll fills the note cache with exactly the notes converted from the server's list for
        // user 1.
        noteRepo.initAll(notes);
        List<OnlineNoteModel> cached = get(noteRepo::getAllNotes);
        // Ids are sorted on both sides because the test does not depend on the order getAllNotes
        // returns.
        assertEquals(notes.stream().map(OnlineNoteModel::getId).sorted().collect(Collectors.toList()),
                cached.stream().map(OnlineNoteModel::getId).sorted().collect(Collectors.toList()));
        // The daily note's title is its date, and a note built from the server result starts at
        // version 0.
        String dailyId = server.noteId(1, "2024-01-01");
        OnlineNoteModel daily = get(c -> noteRepo.getNoteById(dailyId, c));
        assertEquals("2024-01-01", daily.getTitle());
        assertEquals("每日笔记", daily.getDesc());
        assertEquals(Integer.valueOf(0), daily.getVersion());
        // Calling initAll again with one note leaves one row, showing that it replaces the table
        // instead of merging into it.
        noteRepo.initAll(notes.subList(0, 1));
        assertEquals(1, this.<List<OnlineNoteModel>>get(noteRepo::getAllNotes).size());

        // The navs of a note as the note page syncs them: replaceNavs, then getNoteNavs.
        String noteId = server.noteId(1, "欢迎使用");
        List<OnlineNavModel> navs = server.navs(noteId).stream().map(OnlineNavModel::createFromApiResult).collect(Collectors.toList());
        OnlineNavRepository navRepo = OnlineNavRepository.getInstance();
        navRepo.replaceNavs(navs, null, null);
        List<OnlineNavModel> stored = get(c -> navRepo.getNoteNavs(noteId, c));
        // The welcome note holds four navs, among them ROOT, a first node and its child.
        assertEquals(4, stored.size());
        OnlineNavModel first = byContent(stored, "大纲笔记的第一个节点");
        OnlineNavModel child = byContent(stored, "子节点");
        // The child's parentId points at the first node, and order, account and display survive
        // the trip into the table.
        assertEquals(first.getId(), child.getParentId());
        assertEquals(Double.valueOf(100), first.getSameDeepOrder());
        assertEquals(Long.valueOf(1), first.getAccountId());
        assertEquals(Boolean.TRUE, first.getDisplay());
        // updatedAtUnix read back equals the value on the server-side model, so storing does not
        // rewrite the timestamp.
        assertEquals(byContent(navs, "子节点").getUpdatedAtUnix(), child.getUpdatedAtUnix());

        // An edit stored again replaces the row; a nav deleted on the server leaves the cache.
        first.setContentHtml("<p>改</p>");
        child.setDelete(true);
        // The child comes back flagged as deleted, and the next read drops from four navs to
        // three: getNoteNavs no longer returns it.
        navRepo.replaceNavs(List.of(first, child), null, null);
        stored = get(c -> navRepo.getNoteNavs(noteId, c));
        assertEquals(3, stored.size());
        assertEquals("<p>改</p>", byContent(stored, "大纲笔记的第一个节点").getContentHtml());

        // A reminder saved locally keeps its time when the same nav comes again from the server.
        OnlineNavModel root = byContent(stored, "ROOT");
        OnlineNavModel reminder = OnlineNavModel.newNavOfParent(root, "喝水", "<p>喝水</p>", 300.0);
        reminder.setRemindAt("2030-01-01 08:00");
        // insertNav stores the new reminder nav under ROOT before the server copy arrives.
        navRepo.insertNav(reminder, null);
        OnlineNavModel fromServer = OnlineNavModel.createCopyFrom(reminder);
        fromServer.setContent("喝水!");
        // fromServer has the same id but changed content; the test expects one nav still due at
        // the reminder time, carrying the locally saved content.
        navRepo.replaceNavs(List.of(fromServer), null, null);
        List<OnlineNavModel> due = get(c -> navRepo.getRemindAt("2030-01-01 08:00", c));
        assertEquals(1, due.size());
        assertEquals("喝水", due.get(0).getContent());

        navRepo.deleteNav(reminder.getId(), null);
        // After deleteNav, getNavById finds no row for that id and yields null.
        assertNull(this.<OnlineNavModel>get(c -> navRepo.getNavById(reminder.getId(), c)));
    }

    @Test
    public void offlineActionsAreKeptUntilDeleted() {
        OnlineActionStackRepository repo = OnlineActionStackRepository.getInstance();
        ActionUpdateNav update = new ActionUpdateNav();
        update.setNavId("nav-1");
        // As a Java literal this is <p>a \"b\"</p> with backslashes before the quotes; read back
        // from the stack it becomes <p>a "b"</p>, as the assertion below expects.
        update.setContent("<p>a \\\"b\\\"</p>");
        update.setMensions(new ArrayList<>());
        update.setCurrentUuid("me");
        // The edit is wrapped as a payload for note-1 at version 3 and stored unsynced against
        // note-1.
        SendEditNote edit = SendEditNote.makeEditNote(EditNotePayload.makePayload("note-1", "db-1", 3, "m-1", update));
        repo.insertActionStack(OnlineActionStackModel.createUnSynced("note-1", edit), null);
        // This quick-input entry holds quotes and a backslash, is stored under nav id quick-1, and
        // must come back character for character.
        repo.insertActionStack(OnlineActionStackModel.createUnSynced("quick-1", "<p>快 \"记\" \\ </p>"), null);

        // Only the edit action is returned here; the quick-input entry is read separately by its
        // type.
        List<OnlineActionStackModel> edits = get(repo::getUnSyncedEditActions);
        assertEquals(1, edits.size());
        assertEquals("note-1", edits.get(0).getNoteId());
        assertTrue(edits.get(0).getCreatedAtUnix() > 0);
        // The stored content is parsed back into a SendEditNote, so the cast and the payload's
        // fields check the full round trip.
        SendEditNote back = (SendEditNote) edits.get(0).getActionContent().getOtSendMessage();
        EditNotePayload payload = back.getPayload().get(0);
        assertEquals("note-1", payload.getNoteId());
        assertEquals(Integer.valueOf(3), payload.getVersion());
        assertEquals("<p>a \"b\"</p>", ((ActionUpdateNav) payload.getMessages().get(0)).getContent());

        List<OnlineActionStackModel> quick = get(c -> repo.getUnSyncedActionByType(OnlineActionStackModel.TYPE_ACTION_QUICK, c));
        assertEquals(1, quick.size());
        assertEquals("quick-1", quick.get(0).getActionContent().getQuickInputNavUuid());
        assertEquals("<p>快 \"记\" \\ </p>", quick.get(0).getActionContent().getQuickInputContent());

        // deleteAllAction clears both kinds: afterwards neither the edit read nor the quick-input
        // read returns anything.
        repo.deleteAllAction(null);
        assertTrue(this.<List<OnlineActionStackModel>>get(repo::getUnSyncedEditActions).isEmpty());
        assertTrue(this.<List<OnlineActionStackModel>>get(c -> repo.getUnSyncedActionByType(OnlineActionStackModel.TYPE_ACTION_QUICK, c)).isEmpty());
    }

    /**
     * Both timestamps are set to at, so the chat test's ordering rests on that one number; every
     * item is a plain user text message.
     */
    private static R2D2ChatItem item(String id, String content, long at) {
        R2D2ChatItem item = new R2D2ChatItem();
        item.setId(id);
        item.setContent(content);
        item.setUser(true);
        item.setKind(R2D2ChatItem.KIND_TEXT);
        item.setCreatedAtUnix(at);
        item.setUpdatedAtUnix(at);
        item.setChatGPT(false);
        return item;
    }

    /**
     * orElseThrow fails the test with NoSuchElementException when no nav has that content.
     */
    private static OnlineNavModel byContent(List<OnlineNavModel> navs, String content) {
        return navs.stream().filter(v -> content.equals(v.getContent())).findFirst().orElseThrow();
    }

    /** Calls a repository read as the app does and waits for its consumer on the main thread. */
    @SuppressWarnings("unchecked")
    private <T> T get(Consumer<Utils.Consumer<T>> call) {
        // Single-element arrays let the lambda hand back its result, since a lambda may only
        // capture effectively final locals.
        Object[] result = new Object[1];
        // A separate done flag is needed because null is a valid result, as the user reads show.
        boolean[] done = new boolean[1];
        call.accept(r -> {
            result[0] = r;
            done[0] = true;
        });
        // waitFor polls the flag; the cast below is unchecked because the result is kept as an
        // Object.
        waitFor("the database", () -> done[0]);
        return (T) result[0];
    }
}
