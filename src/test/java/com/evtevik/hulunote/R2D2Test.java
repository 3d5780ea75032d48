/*
 * Exercises the R2D2 chat screen end to end: each test signs in, opens the screen from the main
 * activity, types or picks input, then polls with waitFor until both the bubbles on screen and the
 * records on the test server match. Most tests create today's daily note on the server first,
 * since sent records land as navs of that note. Several call dbSettled before closing, so that a
 * reopened screen reads a complete local history. The tests cover plain chat with paged history,
 * quoting and jumping to a note, QA answers with notifications and catch-up after a dropped
 * connection, image upload from gallery and camera, and dictation.
 */
package com.evtevik.hulunote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evtevik.hulunote.db.modal.R2D2ChatItem;
import com.iflytek.cloud.SpeechRecognizer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

/** The R2D2 assistant screen: chat, quotes, QA, images, dictation. */
public class R2D2Test extends R2D2TestBase {
    /**
     * Every reply the assistant may give to a plain message; the first test accepts any of them as
     * the reply bubble.
     */
    private static final List<String> REPLIES = List.of("很不错👍~", "继续加油✍️~", "你真行🤠", "灵感不错✌️~", "真棒哦👍~",
            "每天都有进步🧐~", "机制如你🤓~", "Just do it🦾~", "已记录到每日笔记❤️～");

    @Test
    public void chatIsSavedUnderTodaysNoteAndKeptInHistory() throws Exception {
        // Made before startSignedIn so the app's note list includes it; waitListed then confirms
        // the list has loaded before R2D2 opens.
        String today = todaysNote();
        OnlineMainActivity main = startSignedIn();
        waitListed(LocalDate.now().toString());
        R2D2Activity r2d2 = openR2D2(main);

        send(r2d2, "第一条灵感");
        // Two bubbles: the sent text at index 0 and the assistant's reply at index 1.
        waitFor("the reply", () -> shown(r2d2).size() == 2);
        assertEquals("第一条灵感", shown(r2d2).get(0));
        assertTrue(REPLIES.contains(shown(r2d2).get(1)));
        // Each sent text becomes one paragraph nav of today's note on the server.
        waitFor("the note on the server", () -> htmlOf(today).contains("<p>第一条灵感</p>"));

        // Eleven messages and their replies: one page of history (20) and two older items.
        for (int i = 2; i <= 11; i++) {
            send(r2d2, "灵感" + i);
        }
        waitFor("all on the server", () -> htmlOf(today).contains("<p>灵感11</p>"));
        // One first message plus ten more, each with a reply, gives 22 adapter items.
        waitFor("all shown", () -> r2d2.getAdapter().getItemCount() == 22);
        // Lets the database writes of all 22 items finish before closing, so the reopened screen
        // has the full history to read.
        dbSettled();
        close(r2d2, main);

        R2D2Activity again = openR2D2(main);
        // The first page holds the newest 20 items, so the first message and its reply are not yet
        // loaded.
        waitFor("the history", () -> again.getAdapter().getItemCount() == 20);
        pullDown(again.findViewById(R.id.r2d2_chat_main));
        // The pull-down adds the remaining 2 older items at the top, which puts the very first
        // message at index 0.
        waitFor("the older page", () -> again.getAdapter().getItemCount() == 22);
        assertEquals("第一条灵感", again.getAdapter().getItems().get(0).getContent());
    }

    @Test
    public void longPressQuotesARecordOrOpensItsNote() throws Exception {
        String today = todaysNote();
        OnlineMainActivity main = startSignedIn();
        waitListed(LocalDate.now().toString());
        R2D2Activity r2d2 = openR2D2(main);
        send(r2d2, "原始记录");
        // navOf returns null until a nav with exactly this html exists, so this waits until the
        // record has a server id to quote.
        waitFor("the record on the server", () -> navOf(today, "<p>原始记录</p>") != null);
        dbSettled();

        // Long-pressing the sender bubble opens the popup menu whose items are then clicked by
        // their text.
        row(r2d2, "原始记录").findViewById(R.id.r2d2_sender_item).performLongClick();
        clickPopupItem("引用记录");
        assertTrue(r2d2.findViewById(R.id.r2d2_quote_view).isShown());
        assertEquals("原始记录", ((TextView) r2d2.findViewById(R.id.r2d2_quote_text)).getText().toString());
        send(r2d2, "补充说明");
        // Sending consumes the quote: the quote bar hides after one message.
        assertFalse(r2d2.findViewById(R.id.r2d2_quote_view).isShown());
        waitFor("the quoting record on the server", () -> navOf(today, "<p>补充说明</p>") != null);
        // A quoting record is stored as a child of the quoted one: its parid equals the quoted
        // nav's id.
        assertEquals(navOf(today, "<p>原始记录</p>").get("id"), navOf(today, "<p>补充说明</p>").get("parid"));
        TextView quoted = row(r2d2, "补充说明").findViewById(R.id.r2d2_sender_quote_text);
        assertEquals("原始记录", quoted.getText().toString());

        row(r2d2, "原始记录").findViewById(R.id.r2d2_sender_item).performLongClick();
        clickPopupItem("跳转至笔记");
        // The second menu item starts the note screen for today's note, titled with today's date.
        Intent open = nextIntent();
        assertEquals(OnlineNoteActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(today, open.getStringExtra("NOTE_ID"));
        assertEquals(LocalDate.now().toString(), open.getStringExtra("NOTE_TITLE"));
    }

    @Test
    public void qaAnswersShowAreNotifiedAndMissedOnesAreFetchedOnce() throws Exception {
        OnlineMainActivity main = startSignedIn();
        // No daily note is needed here; the test only waits for the live connection before asking.
        waitFor("the connection", app::isAlive);
        R2D2Activity r2d2 = openR2D2(main);
        send(r2d2, "/qa 天气");
        // The question and an immediate acknowledgement appear before any answer arrives.
        assertEquals(List.of("/qa 天气", "已提交QA，请稍等哦～"), shown(r2d2).subList(0, 2));
        // An answer bubble is a header naming the question, a blank line, then the server's
        // answer.
        waitFor("the answer on screen", () -> shown(r2d2).contains("QA消息反馈：天气\n\n回答: 天气"));

        // The server answers only after this block (its calls are synchronized): the screen is closed by then.
        synchronized (server) {
            send(r2d2, "/qa 明天");
            close(r2d2, main);
        }
        // With the screen closed, the answer arrives as a system notification whose text is the
        // answer alone.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the answer notified", () -> shadowOf(notifications).getAllNotifications().stream()
                .anyMatch(n -> "回答: 明天".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));

        // The connection drops before the third answer comes, so it is missed.
        R2D2Activity second = openR2D2(main);
        app.disconnect2OT();
        // waitClosed polls the log without idling the main looper, so the app's heartbeat cannot
        // reconnect before the answer is given.
        waitClosed();
        send(second, "/qa 后天");
        close(second, main);
        // The server records the third answer in user 1's chats even though the app never receives
        // it.
        waitFor("the third answer given", () -> server.chats(1).stream().anyMatch(c -> "回答: 后天".equals(c.get("result"))));
        waitFor("the connection again", app::isAlive);
        // Still only the notification for the second answer: the third was missed, not notified.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        R2D2Activity third = openR2D2(main);
        // Opening the screen again fetches the missed answer from the server.
        waitFor("the missed answer fetched", () -> third.getAdapter().getItems().stream()
                .anyMatch(i -> i.getContent().equals("QA消息反馈：后天\n\n回答: 后天")));
        dbSettled();
        // Each of the three answers appears once and in order, so the fetch neither skips nor
        // duplicates one.
        assertEquals(List.of("QA消息反馈：天气\n\n回答: 天气", "QA消息反馈：明天\n\n回答: 明天", "QA消息反馈：后天\n\n回答: 后天"),
                third.getAdapter().getItems().stream().map(R2D2ChatItem::getContent)
                        .filter(c -> c.startsWith("QA消息反馈")).collect(Collectors.toList()));
    }

    @Test
    public void galleryAndCameraImagesAreUploadedAndSent() throws Exception {
        String today = todaysNote();
        OnlineMainActivity main = startSignedIn();
        waitListed(LocalDate.now().toString());
        R2D2Activity r2d2 = openR2D2(main);
        // The tool button reveals the panel holding the image and camera buttons.
        r2d2.findViewById(R.id.r2d2_tool_button).performClick();
        assertTrue(r2d2.findViewById(R.id.r2d2_tool_panel).isShown());

        // The bytes are arbitrary; the upload is checked by comparing them with what the server
        // stored.
        byte[] picture = "picked picture".getBytes();
        File picked = new File(app.getCacheDir(), "picked.png");
        Files.write(picked.toPath(), picture);
        r2d2.findViewById(R.id.r2d2_tool_image_button).performClick();
        Intent pick = shadowOf(r2d2).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers the gallery result as if the user had picked this file.
        shadowOf(r2d2).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor("the picked image sent", () -> shown(r2d2).equals(List.of("<image>")));
        // imageUrl strips the img wrapper, leaving the url under which the server keeps the
        // uploaded bytes.
        String pickedUrl = imageUrl(r2d2.getAdapter().getItems().get(0));
        assertArrayEquals(picture, server.file(pickedUrl));
        // The image goes into the note as a markdown image paragraph.
        waitFor("the image note", () -> htmlOf(today).contains("<p>![](" + pickedUrl + ")</p>"));

        byte[] photo = "camera photo".getBytes();
        r2d2.findViewById(R.id.r2d2_tool_camera_button).performClick();
        Intent capture = shadowOf(r2d2).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture intent carries the output uri; the test writes the photo bytes there before
        // returning the result.
        try (OutputStream out = app.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(photo);
        }
        shadowOf(r2d2).receiveResult(capture, Activity.RESULT_OK, null);
        // Two images and their two replies make 4 items.
        waitFor("the photo sent", () -> r2d2.getAdapter().getItemCount() == 4);
        // skip(1) passes over the gallery image, leaving the photo as the second user item.
        R2D2ChatItem photoItem = r2d2.getAdapter().getItems().stream().filter(R2D2ChatItem::isUser).skip(1).findFirst().get();
        String photoUrl = imageUrl(photoItem);
        assertArrayEquals(photo, server.file(photoUrl));
        waitFor("the photo note", () -> htmlOf(today).contains("<p>![](" + photoUrl + ")</p>"));
        // Lets the list lay out so a view holder exists at the photo's adapter position.
        frame();
        RecyclerView list = r2d2.findViewById(R.id.r2d2_chat_list);
        View photoRow = list.findViewHolderForAdapterPosition(r2d2.getAdapter().getItems().indexOf(photoItem)).itemView;
        assertTrue(photoRow.findViewById(R.id.r2d2_sender_msg_image).isShown());

        // A failed upload is told.
        ShadowToast.reset();
        // With the server paused, the resent gallery image fails to upload and a toast reports it;
        // resume restores the server afterwards.
        server.pause();
        shadowOf(r2d2).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor("the failed upload told", () -> ShadowToast.showedToast("在线快捷记录失败"));
        server.resume();
    }

    @Test
    public void dictationFillsTheInputOrSendsAtOnce() throws Exception {
        String today = todaysNote();
        OnlineMainActivity main = startSignedIn();
        waitListed(LocalDate.now().toString());
        R2D2Activity r2d2 = openR2D2(main);
        r2d2.findViewById(R.id.r2d2_audio_input_button).performClick();
        // Without a voice code, the mic button only shows this toast.
        assertEquals("语音输入需要激活语音授权码", ShadowToast.getTextOfLatestToast());

        // Waits for the main screen's own voice-code check to finish before marking the account as
        // having a code.
        passVoiceGate(main);
        // Sets the words the recognizer reports for this session; quiet in the base class clears
        // the property after each test.
        System.setProperty(SpeechRecognizer.HEARD_PROPERTY, "今天读了一本书");
        r2d2.findViewById(R.id.r2d2_audio_input_button).performClick();
        Dialog listening = ShadowDialog.getLatestDialog();
        assertTrue(listening.isShowing());
        EditText input = r2d2.findViewById(R.id.r2d2_text_input);
        waitFor("the words in the input", () -> input.getText().toString().equals("今天读了一本书"));
        // By default the words only fill the input: the dialog closes and nothing is sent.
        assertFalse(listening.isShowing());
        assertEquals(List.of(), shown(r2d2));
        close(r2d2, main);

        // This setting makes dictation send at once; commit writes it before the reopened screen
        // reads it.
        app.getSharedPreference().edit().putBoolean("setting_audio_input_immediately", true).commit();
        R2D2Activity again = openR2D2(main);
        System.setProperty(SpeechRecognizer.HEARD_PROPERTY, "明天去跑步");
        again.findViewById(R.id.r2d2_audio_input_button).performClick();
        waitFor("the words sent", () -> shown(again).size() == 2 && shown(again).get(0).equals("明天去跑步"));
        // Sending at once also leaves the input empty.
        assertEquals("", ((EditText) again.findViewById(R.id.r2d2_text_input)).getText().toString());
        waitFor("the note on the server", () -> htmlOf(today).contains("<p>明天去跑步</p>"));
    }

    /** Waits (the main looper held, so the heartbeat can't reconnect) until the server has closed the websocket. */
    private static void waitClosed() throws InterruptedException {
        // A 20-second deadline, polled every 10 ms with plain sleeps so the main looper never
        // runs.
        long deadline = System.currentTimeMillis() + 20_000;
        // The app writes this message under tag OT when its websocket connection ends.
        while (ShadowLog.getLogsForTag("OT").stream().noneMatch(l -> l.msg.equals("协同连接断开，退出"))) {
            assertTrue("timed out waiting for the websocket to close", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    /** The url of an image message: <img src="url">. */
    private static String imageUrl(R2D2ChatItem item) {
        // Captures everything between the quotes; content not matching the whole pattern comes
        // back unchanged.
        return item.getContent().replaceAll("^<img src=\"(.*)\">$", "$1");
    }

    /** A pull-down on the chat: SwipeRefreshLayout calls its listener once its animation ends. */
    private void pullDown(SwipeRefreshLayout layout) throws Exception {
        // Reads the private mListener by reflection and calls onRefresh directly, skipping the
        // gesture and its animation.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
