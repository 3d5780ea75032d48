package com.evtevik.hulunote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.evtevik.hulunote.db.repository.OnlineNavRepository;
import com.evtevik.hulunote.db.repository.OnlineNoteRepository;
import com.evtevik.hulunote.db.repository.R2D2ChatItemRepository;
import com.evtevik.hulunote.db.repository.UserBasicRepository;
import com.evtevik.hulunote.wxapi.WXPayEntryActivity;
import com.evtevik.utilcode.util.HttpUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import hulunote.server.HulunoteServer;

/** The account's pages and the jobs that run behind the screens. */
public class AccountTest extends AccountTestSupport {

    /** Runs a database read off the main thread, as the app must. */
    private static <T> T offMain(Callable<T> read) throws Exception {
        FutureTask<T> task = new FutureTask<>(read);
        new Thread(task).start();
        return task.get();
    }

    /** Rows left in the local tables: navs, notes, chat items and the user. */
    private static long localRows() {
        try {
            return offMain(() -> OnlineNavRepository.getInstance().getCountSync() + OnlineNoteRepository.getInstance().getCountSync()
                    + R2D2ChatItemRepository.getInstance().getCountSync()
                    + (UserBasicRepository.getInstance().getUserBasicSync() == null ? 0 : 1));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The account state the server gives for this token. */
    private Map<?, ?> state(String token) throws Exception {
        return HttpUtils.post(app.getApi("get_user_state_api"), "{}", Collections.singletonMap("X-Functor-Api-Token", token), Map.class);
    }

    /** The main screen once its first sync is done: its loading dialog covers the screen until then. */
    private OnlineMainActivity mainSynced() throws Exception {
        OnlineMainActivity main = startSignedIn();
        waitFor("the first sync", () -> localRows() > 1 && !main.mainLoadingDialog.isShowing());
        return main;
    }

    private PaymentActivity membership() throws Exception {
        popup(mainSynced(), "个人中心");
        return next(PaymentActivity.class);
    }

    /** The account type from the server; a plan gets an order and a PayReq; the pay reply; still free. */
    @Test
    public void membershipPageOrdersAPlan() throws Exception {
        PaymentActivity page = membership();
        TextView type = page.findViewById(R.id.payment_account_type_text);
        waitFor("the account type", () -> HulunoteServer.FREE_STATE.contentEquals(type.getText()));

        click(page, R.id.payment_upgrade_button);
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.payment_pay_wechat).performClick();
        pay.findViewById(R.id.payment_pay_year_button).performClick();
        pay.findViewById(R.id.payment_pay_wechat).performClick();
        waitFor("the pay dialog to close", () -> !pay.isShowing());
        assertEquals("no plan, no order; then one", 1, server.orders().size());
        Map<String, Object> order = server.orders().get(0);
        assertEquals(21800, order.get("total-fee"));
        assertTrue(sentToWeChat());

        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.prepayId = (String) order.get("prepayId");
        Activity reply = launch(fromWeChat(WXPayEntryActivity.class, resp));
        toasted("已取消支付");
        assertTrue(reply.isFinishing());
        assertEquals("NOTPAY", server.orders().get(0).get("state"));
        assertEquals(HulunoteServer.FREE_STATE, state(app.getToken()).get("type"));
    }

    /** The QR dialog; a long press saves the image to the gallery. */
    @Test
    public void contactUsSavesTheQrCode() throws Exception {
        PaymentActivity page = membership();
        click(page, R.id.contact_us_button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        shadowOf(app.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), image);
        assertTrue(dialog.findViewById(R.id.contact_us_wechat_img).performLongClick());
        toasted("已保存至相册");
        ShadowContentResolver.InsertStatement saved = shadowOf(app.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getUri());
        assertEquals("hulunote_customer_service", saved.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertTrue("the image is written", image.size() > 0);
    }

    /** Mismatched or wrong passwords keep the account; the right one deletes it here and on the server. */
    @Test
    public void deleteAccountClearsEverything() throws Exception {
        PaymentActivity page = membership();
        waitFor("the live connection", app::isAlive);
        click(page, R.id.delete_user_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        confirmDeletion(dialog, "hulu1234", "hulu4321");
        toasted("密码与确认密码不匹配");
        confirmDeletion(dialog, "hulu1234x", "hulu1234x");
        toasted("系统繁忙，请稍后再试");
        assertEquals(Integer.valueOf(1), server.accountId("hulu"));

        confirmDeletion(dialog, "hulu1234", "hulu1234");
        next(PhoneLoginActivity.class);
        assertNull(server.accountId("hulu"));
        assertEquals(0, localRows());
        // Heartbeats pass and nothing tries to reconnect the deleted account.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(app.getWebSocket());
    }

    private static void confirmDeletion(Dialog dialog, String password, String again) {
        ((TextView) dialog.findViewById(R.id.destroy_user_password1)).setText(password);
        ((TextView) dialog.findViewById(R.id.destroy_user_password2)).setText(again);
        dialog.findViewById(R.id.destroy_user_confirm_button).performClick();
    }

    /** Sign out from the popup: the sign-in screen, empty tables, and no live connection left. */
    @Test
    public void signOutEmptiesTheLocalTables() throws Exception {
        OnlineMainActivity main = mainSynced();
        waitFor("the live connection", app::isAlive);
        popup(main, "退出登录");
        next(PhoneLoginActivity.class);
        assertEquals(0, localRows());

        // Heartbeats pass and nothing tries to reconnect the signed-out account; the next sign-in connects with its own token.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(app.getWebSocket());
        String token = signIn().getToken();
        launchApp();
        next(OnlineMainActivity.class);
        waitFor("the connection with the new token", () -> app.isAlive()
                && token.equals(app.getWebSocket().request().url().queryParameter("token")));
    }

    /** After 30 hours the app holds the server's new token, and the next start still gets in. */
    @Test
    public void tokenRenewalUsesTheNewToken() throws Exception {
        OnlineMainActivity main = startSignedIn();
        String old = app.getToken();
        // Moves the clock without running every 3-second heartbeat on the way: the timer then fires once.
        ShadowSystemClock.advanceBy(Duration.ofHours(30));
        waitFor("the renewed token", () -> !old.equals(app.getToken()));
        waitFor("the renewed token to be stored", () -> app.getToken().equals(storedUser().getToken()));
        assertEquals(HulunoteServer.FREE_STATE, state(app.getToken()).get("type"));
        assertTrue("the old token is refused", refused(old));

        // The main screen's refresh and the reconnect after a drop send the new token.
        long rows = localRows();
        server.addNav(server.noteId(1, "欢迎使用"), null, "续期之后");
        main.refreshData();
        waitFor("the refresh's new nav cached", () -> localRows() == rows + 1);
        server.pause();
        waitFor("offline", () -> !app.isAlive());
        server.resume();
        waitFor("reconnected", app::isAlive);

        ShadowToast.reset();
        launchApp();
        next(OnlineMainActivity.class);
        toasted("欢迎回来:hulu");
    }

    private boolean refused(String token) {
        try {
            state(token);
            return false;
        } catch (Exception e) {
            return e.getMessage().contains("401");
        }
    }

    /** An uncaught exception reaches the server with device, message and stack, then the platform's handler. */
    @Test
    public void crashReportReachesTheServer() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> platform = new ArrayList<>();
        // As Android's runtime does before the app starts: its handler ends the process.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> platform.add(e));
        try {
            startSignedIn();
            // A second start from the launcher: the entrance sets the handler up again.
            launchApp();
            next(OnlineMainActivity.class);
            IllegalStateException crash = crash();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(List.of(crash), platform);
            waitFor("the report", () -> !server.errorReports().isEmpty());
            Map<String, Object> report = server.errorReports().get(0);
            assertEquals(String.format("%s: %s, Android:%s", Build.BRAND, Build.MODEL, Build.VERSION.RELEASE), report.get("device"));
            assertEquals("崩溃测试", report.get("err-msg"));
            assertTrue(report.get("err-stack").toString().startsWith(crash.getStackTrace()[0] + "\n"));
            assertEquals(1, report.get("account-id"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    private static IllegalStateException crash() {
        return new IllegalStateException("崩溃测试");
    }

    /** "检查更新" says the app is newest, or shows the new version and its notes. */
    @Test
    public void updateCheckShowsNewerVersions() throws Exception {
        OnlineMainActivity main = startSignedIn();
        popup(main, "检查更新");
        toasted("已是最新版本");

        server.setLatestVersion(62, "alpha_0.1.61", "修复同步问题", null);
        popup(main, "检查更新");
        waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        List<String> shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("是否升级到alpha_0.1.61版本？") && shown.contains("修复同步问题"));
    }
}
