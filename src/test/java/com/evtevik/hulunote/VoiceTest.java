/*
 * Tests voice wake-up and the spoken commands on top of R2D2TestBase. Most tests first prepare
 * today's note with todaysNote, sign in, wait for today's date to be listed, pass the voice-code
 * gate and turn wake-up on. Each test then feeds phrases through say. It waits on the server's
 * HTML for today's note, the sounds collected in played and the texts answered by spoken. Reminder
 * times are compared as "yyyy-MM-dd HH:mm" strings read from the app's nav cache through remindAt
 * and minute.
 */
package com.evtevik.hulunote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.Button;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.evtevik.hulunote.db.modal.OnlineNavModel;
import com.evtevik.hulunote.db.repository.OnlineNavRepository;
import com.evtevik.hulunote.view.WaveViewDialog;
import com.iflytek.cloud.SpeechRecognizer;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** Voice wake-up (behind the voice-code gate, passed by the tests) and the spoken commands. */
public class VoiceTest extends R2D2TestBase {

    /**
     * With the R2D2 chat screen in front, a spoken phrase opens the wave dialog and is saved as a
     * paragraph of today's note.
     */
    @Test
    public void wakeWordInFrontStartsTheVoiceSessionWhichSavesASpokenNote() throws Exception {
        String today = todaysNote();
        OnlineMainActivity main = startSignedIn();
        waitListed(LocalDate.now().toString());
        passVoiceGate(main);
        turnOnWakeup(main);
        R2D2Activity r2d2 = openR2D2(main);

        say("明天上午开会");
        waitFor("the voice session", () -> ShadowDialog.getLatestDialog() instanceof WaveViewDialog);
        Dialog session = ShadowDialog.getLatestDialog();
        waitFor("the spoken note on the server", () -> htmlOf(today).contains("<p>明天上午开会</p>"));
        // The chat must show exactly the note followed by the confirmation line, in that order.
        waitFor("the spoken note in the chat", () -> shown(r2d2).equals(List.of("明天上午开会", "前台语音记录成功～")));
        assertTrue(played.contains(sound(R.raw.audio_2_1)));
        // The session dialog has closed while front wake-up stays started, ready for the next wake
        // word.
        assertFalse(session.isShowing());
        assertTrue(app.isFrontVoiceWakeupStarted());
    }

    @Test
    public void wakeWordInBackgroundSavesASpokenNoteOrCallsTheAppToR2D2() throws Exception {
        String today = todaysNote();
        OnlineMainActivity main = startSignedIn();
        waitListed(LocalDate.now().toString());
        passVoiceGate(main);
        turnOnWakeup(main);
        // Pauses and stops every resumed screen, so the following wake word is handled as a
        // background one.
        toBackground();

        say("后台记下的想法");
        waitFor("the spoken note on the server", () -> htmlOf(today).contains("<p>后台记下的想法</p>"));

        // Silence after the wake word ends the session with an error, and listening starts again.
        waitFor("listening again", app::isVoiceWakeupStarted);
        // say with no phrases is silence after the wake word; the test then waits until the heard
        // property has been cleared, meaning the silence was taken, and until listening has
        // started again.
        say();
        waitFor("the silence heard", () -> System.getProperty(SpeechRecognizer.HEARD_PROPERTY) == null);
        waitFor("listening again after the silence", app::isVoiceWakeupStarted);

        // Without voice notes in the background, the wake word calls the app to the front, to R2D2.
        app.getSharedPreference().edit().putBoolean("setting_wake_background_audio", false)
                .putBoolean("setting_audio_wakeup_to_put", true).commit();
        waitFor("listening again", app::isVoiceWakeupStarted);
        say();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the call to the front", () -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification call = shadowOf(notifications).getAllNotifications().get(0);
        // The notification's full-screen intent, when launched, must go on to start R2D2Activity.
        launch(shadowOf(call.fullScreenIntent).getSavedIntent());
        assertEquals(R2D2Activity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void spokenReminderIsSavedForItsMinute() throws Exception {
        String today = todaysNote();
        OnlineMainActivity main = startSignedIn();
        waitListed(LocalDate.now().toString());
        passVoiceGate(main);
        turnOnWakeup(main);

        // Times taken on both sides of the reminder's creation, because a minute boundary can pass
        // in between. For example, before at 10:05:59.9 and after at 10:06:00.2 allow "10:15" or
        // "10:16".
        long before = System.currentTimeMillis();
        say("打开提醒功能", "十分钟后开始锻炼");
        waitFor("the reminder on the server", () -> navOf(today, "<p>开始锻炼</p>") != null);
        long after = System.currentTimeMillis();
        waitFor("the reminder confirmed", () -> played.contains(sound(R.raw.audio_12_0)));
        assertTrue(played.contains(sound(R.raw.audio_6_1)));
        String remindAt = remindAt((String) navOf(today, "<p>开始锻炼</p>").get("id"));
        assertTrue(remindAt, List.of(minute(before + 600_000), minute(after + 600_000)).contains(remindAt));

        // A reminder with no time is refused.
        say("打开提醒功能", "明天开始锻炼");
        // A reminder without a time plays the refusal sound and saves nothing.
        waitFor("the refusal", () -> played.contains(sound(R.raw.audio_7_0)));
        assertFalse(htmlOf(today).contains("<p>明天开始锻炼</p>"));
    }

    @Test
    public void spokenCommandsReadNotesAndTodosAndAnswerQuestions() throws Exception {
        String today = todaysNote();
        server.addNav(today, null, "{{[[TODO]]}}买菜");
        OnlineMainActivity main = startSignedIn();
        waitListed(LocalDate.now().toString());
        passVoiceGate(main);
        turnOnWakeup(main);

        // Reading a note speaks its title and then its nodes in order, each on its own line.
        say("阅读笔记欢迎使用");
        waitFor("the note read", () -> spoken().contains("进行朗读笔记，欢迎使用\n，大纲笔记的第一个节点\n，子节点\n，第二个节点"));
        say("阅读笔记不存在的笔记");
        waitFor("the missing note told", () -> spoken().contains("找不到笔记：不存在的笔记"));
        say("阅读最近任务");
        waitFor("the todos read", () -> spoken().contains("您有1条的未完成任务，以下是：\n，第1条，买菜"));
        say("打开智能问答", "今天天气怎么样");
        waitFor("the answer spoken", () -> spoken().contains("回答: 今天天气怎么样"));
        assertTrue(played.contains(sound(R.raw.audio_13_0)));
    }

    @Test
    public void photoCommandTakesAPictureAndSavesANoteWithIt() throws Exception {
        // Registers a front-facing camera at index 0 for the picture screen to open.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        String today = todaysNote();
        OnlineMainActivity main = startSignedIn();
        waitListed(LocalDate.now().toString());
        passVoiceGate(main);
        turnOnWakeup(main);

        say("打开拍照笔记功能", "白板上的草图");
        AutoTakePictureActivity camera = (AutoTakePictureActivity) launch(nextIntent());
        Button countdown = camera.findViewById(R.id.auto_picture_take_button);
        // The camera opens, and counts down, once the user has allowed it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Before the permission is granted the countdown stays at 3.
        assertEquals("3", countdown.getText().toString());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        camera.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Four seconds of looper time let the countdown end, the picture be taken and the screen
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(camera.isFinishing());
        waitFor("the picture note on the server", () -> htmlOf(today).stream()
                .anyMatch(h -> h.startsWith("<p>白板上的草图<br><img src=\"")));
        String html = htmlOf(today).stream().filter(h -> h.startsWith("<p>白板上的草图")).findFirst().get();
        // Pulls the src URL out of the note's HTML; the server must hold a file there.
        assertNotNull(server.file(html.replaceAll(".*src=\"([^\"]*)\".*", "$1")));
        waitFor("the note confirmed", () -> played.contains(sound(R.raw.audio_2_1)));

        // With the live connection down (and no account to reconnect as), the note is kept, then sent as the same HTML.
        say("打开拍照笔记功能", "书桌上的绿萝");
        launch(nextIntent());
        // Clears the account and drops the live connection so the app cannot reconnect; the second
        // confirmation sound shows the note was kept locally.
        Long account = app.getAccountId();
        app.setAccountId(null);
        app.disconnect2OT();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor("the note kept", () -> Collections.frequency(played, sound(R.raw.audio_2_1)) == 2);
        // Restoring the account lets the kept note go out.
        app.setAccountId(account);
        waitFor("the kept note on the server", () -> htmlOf(today).stream().anyMatch(h -> h.startsWith("<p>书桌上的绿萝")));
        html = htmlOf(today).stream().filter(h -> h.startsWith("<p>书桌上的绿萝")).findFirst().get();
        // The src value holds no quote or backslash, so the kept HTML reached the server without
        // extra escaping.
        assertTrue(html, html.matches("<p>书桌上的绿萝<br><img src=\"[^\"\\\\]+\"></p>"));

        // A failed upload is told.
        ShadowToast.reset();
        // While the server is paused the upload fails and a toast says so; resume afterwards so
        // the server answers again.
        server.pause();
        say("打开拍照笔记功能", "窗外的雨");
        launch(nextIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor("the failed upload told", () -> ShadowToast.showedToast("在线快捷记录失败"));
        server.resume();
    }

    @Test
    public void reminderIsSpokenOnceAlsoAfterTheMainScreenOpenedAgain() throws Exception {
        String today = todaysNote();
        OnlineMainActivity main = startSignedIn();
        waitListed(LocalDate.now().toString());
        passVoiceGate(main);
        // What the main screen does once the voice code is accepted.
        app.createRemindJobHandlerAndStart();

        // Opened again from the launcher: it checks the voice code again, and the test passes the gate again.
        launchApp();
        // The launcher start queues the main screen; launching it runs the voice-code check a
        // second time.
        OnlineMainActivity again = (OnlineMainActivity) launch(nextIntent());
        passVoiceGate(again);
        app.createRemindJobHandlerAndStart();
        turnOnWakeup(again);

        // Three seconds ahead, so remindAt falls in the current minute or the next.
        say("打开提醒功能", "3秒后喝水");
        waitFor("the reminder saved", () -> navOf(today, "<p>喝水</p>") != null);
        String remindAt = remindAt((String) navOf(today, "<p>喝水</p>").get("id"));
        // Once the clock is in the reminder's minute, sixty seconds of looper time let the
        // reminder poller fire.
        waitFor("its minute", () -> minute(System.currentTimeMillis()).equals(remindAt));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor("the reminder spoken", () -> spoken().contains("您有1条笔记提醒任务：喝水"));
        // The main screen opened again within the minute keeps the running poller.
        app.createRemindJobHandlerAndStart();
        dbSettled();
        // The poller asked to start again within the minute must not speak the reminder twice.
        assertEquals(1, spoken().stream().filter("您有1条笔记提醒任务：喝水"::equals).count());
    }

    /** The reminder time of a nav in the app's cache. */
    private String remindAt(String navId) {
        // The repository answers through a callback, so the value is caught in a one-slot array
        // and waited for.
        OnlineNavModel[] nav = new OnlineNavModel[1];
        OnlineNavRepository.getInstance().getNavById(navId, n -> nav[0] = n);
        waitFor("the cached nav", () -> nav[0] != null);
        return nav[0].getRemindAt();
    }

    /**
     * Local time to the minute, the same form as a nav's reminder time, so the two can be compared
     * as strings.
     */
    private static String minute(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    /** The user leaves the app: every screen is paused and stopped. */
    private void toBackground() {
        // A copy, so the loop runs over a fixed list while pausing moves screens out of the
        // RESUMED stage.
        List<Activity> shown = new ArrayList<>(ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED));
        for (Activity activity : shown) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);
        }
    }
}
