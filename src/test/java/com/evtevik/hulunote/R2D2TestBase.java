package com.evtevik.hulunote;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.evtevik.utilcode.util.ThreadUtils;
import com.evtevik.utilcode.util.Utils;

import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.VoiceWakeuper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** What the R2D2 and voice tests share: the screen, its chat, the voice gate, sounds and speech. */
abstract class R2D2TestBase extends AppTestBase {
    /** The data sources of the sounds played, in order. */
    protected final List<DataSource> played = new ArrayList<>();

    @Before
    public void sounds() {
        // The raw prompts play for 100 ms each.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    @After
    public void quiet() {
        System.clearProperty(SpeechRecognizer.HEARD_PROPERTY);
        System.clearProperty(VoiceWakeuper.HEARD_PROPERTY);
    }

    /** Today's daily note on the server, made before the app starts so the app lists it too. */
    protected String todaysNote() {
        return server.addNote(1, LocalDate.now().toString());
    }

    protected void waitListed(String title) {
        waitFor("the note " + title + " listed", () -> app.getNoteListAdapter() != null
                && app.getNoteListAdapter().getAllItems() != null
                && app.getNoteListAdapter().getAllItems().stream().anyMatch(n -> n.getTitle().equals(title)));
    }

    /**
     * The licence stand-in refuses the account's voice code. Once the main screen has heard that
     * answer (its check runs on an app worker), the test passes the gate itself.
     */
    protected void passVoiceGate(OnlineMainActivity main) {
        TextView userName = main.findViewById(R.id.user_name);
        waitFor("the voice code checked", () -> userName.getText().length() > 0 && Thread.getAllStackTraces().keySet()
                .stream().noneMatch(t -> t.isAlive() && t.getName().equals("thread-looper")));
        app.setAccountHasAudioCode(true);
    }

    /** Voice wake-up switched on from the main screen's settings menu. */
    protected void turnOnWakeup(OnlineMainActivity main) {
        main.findViewById(R.id.user_setting_button).performClick();
        clickPopupItem("开启语音唤醒");
        assertEquals("已启动唤醒", ShadowToast.getTextOfLatestToast());
    }

    /** The wake word, then these utterances, one a listening session. */
    protected void say(String... utterances) {
        System.setProperty(SpeechRecognizer.HEARD_PROPERTY, String.join("|", utterances));
        System.setProperty(VoiceWakeuper.HEARD_PROPERTY, "你好葫芦");
    }

    protected R2D2Activity openR2D2(OnlineMainActivity main) {
        main.findViewById(R.id.single_tool_r2d2_button).performClick();
        return (R2D2Activity) next();
    }

    protected void send(R2D2Activity r2d2, String text) {
        ((EditText) r2d2.findViewById(R.id.r2d2_text_input)).setText(text);
        r2d2.findViewById(R.id.r2d2_send_button).performClick();
    }

    /** The chat bubbles on screen, top to bottom: their text, or "<image>". */
    protected List<String> shown(R2D2Activity r2d2) {
        frame();
        RecyclerView list = r2d2.findViewById(R.id.r2d2_chat_list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.r2d2_sender_item).getVisibility() == View.VISIBLE) {
                out.add(row.findViewById(R.id.r2d2_sender_msg_image).getVisibility() == View.VISIBLE ? "<image>"
                        : ((TextView) row.findViewById(R.id.r2d2_sender_msg)).getText().toString());
            } else {
                out.add(((TextView) row.findViewById(R.id.r2d2_receiver_msg)).getText().toString());
            }
        }
        return out;
    }

    /** Waits until the database work queued so far, and the work its callbacks queue, is done. */
    protected void dbSettled() {
        for (int i = 0; i < 2; i++) {
            boolean[] done = {false};
            ThreadUtils.executeByDb(new Utils.Task<Object>(r -> done[0] = true) {
                @Override
                public Object doInBackground() {
                    return null;
                }
            });
            waitFor("the database", () -> done[0]);
        }
    }

    /** Leaves R2D2 with its back button; the main screen is in front again. */
    protected void close(R2D2Activity r2d2, OnlineMainActivity main) {
        r2d2.findViewById(R.id.r2d2_back_button).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
    }

    /** Lets the next frame draw the screen. */
    protected void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The row on screen showing this text. */
    protected View row(R2D2Activity r2d2, String text) {
        frame();
        RecyclerView list = r2d2.findViewById(R.id.r2d2_chat_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.r2d2_sender_msg)).getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Clicks the item with this text in the popup menu that is showing. */
    protected void clickPopupItem(String text) {
        waitFor("the popup item " + text, () -> {
            for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
                View item = find(root, text);
                if (item != null && item.isShown()) {
                    return true;
                }
            }
            return false;
        });
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View item = find(root, text);
            if (item != null && item.isShown()) {
                item.performClick();
                return;
            }
        }
    }

    /** The html of the navs of a note on the server. */
    protected List<String> htmlOf(String noteId) {
        return server.navs(noteId).stream().map(m -> (String) m.get("app-content")).collect(Collectors.toList());
    }

    protected Map<String, Object> navOf(String noteId, String html) {
        return server.navs(noteId).stream().filter(m -> html.equals(m.get("app-content"))).findFirst().orElse(null);
    }

    /** What the speech synthesizer stand-in has spoken. */
    protected List<String> spoken() {
        return ShadowLog.getLogsForTag("SpeechSynthesizer").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    protected DataSource sound(int rawId) {
        return DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + rawId);
    }
}
