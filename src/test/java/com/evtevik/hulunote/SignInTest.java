/*
 * Drives every sign-in path of the app against the in-process HulunoteServer held in server. The
 * paths are the agreement dialogs on a fresh start, phone number with SMS code, username and
 * password, the token screen behind seven logo taps, WeChat's replies, the agreement pages, and a
 * start whose server is down or has forgotten the token. Each test moves from screen to screen
 * with next, which answers the next started activity of the expected class, and judges the outcome
 * by toasts, dialogs, the stored user, the app's token and the server's own records. Tests after
 * the first call agreed before launchApp and then expect the phone screen straight away.
 */
package com.evtevik.hulunote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.pm.ShortcutManagerCompat;

import com.evtevik.hulunote.db.modal.UserBasicModel;
import com.evtevik.hulunote.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hulunote.server.HulunoteServer;

/** The first start and every way to sign in, from where a user starts. */
public class SignInTest extends AccountTestSupport {

    /**
     * An 11-digit number the screens accept; the phone test first types a 10-digit one to get the
     * format refusal.
     */
    private static final String CELL = "13800000000";

    /**
     * Takes the latest dialog shown, requires it to be still showing with the given title among
     * its texts, and answers it as an AlertDialog so press can reach its buttons; the cast fails
     * if the latest dialog is another kind.
     */
    private static AlertDialog agreement(String title) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(title));
        return dialog;
    }

    /** The first start (also the smoke check that the start works): agreements on a fresh start, none after. */
    @Test
    public void freshStartAsksBothAgreementsOnce() {
        Activity entrance = launchApp();
        // Refusing the first agreement must finish the entrance activity.
        press(agreement("用户协议"), DialogInterface.BUTTON_NEGATIVE);
        assertTrue("disagreeing leaves", entrance.isFinishing());

        // Nothing was agreed on the first launch, so this launch asks the first agreement again;
        // accepting it and then the second leads to the phone screen.
        launchApp();
        press(agreement("用户协议"), DialogInterface.BUTTON_POSITIVE);
        press(agreement("隐私政策"), DialogInterface.BUTTON_POSITIVE);
        next(PhoneLoginActivity.class);

        // The count of dialogs shown so far; the same count after the third launch proves that
        // launch asked nothing.
        int dialogs = ShadowDialog.getShownDialogs().size();
        launchApp();
        next(PhoneLoginActivity.class);
        assertEquals("no dialogs on the next start", dialogs, ShadowDialog.getShownDialogs().size());
    }

    /** Phone number, SMS code, the account's notes; the next start goes straight in. */
    @Test
    public void phoneSignInOpensTheAccountsNotes() {
        agreed();
        launchApp();
        PhoneLoginActivity phone = next(PhoneLoginActivity.class);
        // Ten digits are refused before the agreement box is looked at.
        type(phone, R.id.phone_input, "1380000000");
        click(phone, R.id.phone_login_button);
        toasted("请输入正确的手机号码");
        type(phone, R.id.phone_input, CELL);
        click(phone, R.id.phone_login_button);
        // A valid number without the agreement ticked is refused, and no code was requested, so
        // the server has none for the number.
        toasted("请勾选同意后再进行登陆");
        assertNull(server.smsCode(CELL));

        click(phone, R.id.user_protocol_checker);
        click(phone, R.id.phone_login_button);
        PhoneLoginConfirmActivity confirm = next(PhoneLoginConfirmActivity.class);
        String code = server.smsCode(CELL);
        assertTrue(((TextView) confirm.findViewById(R.id.phone_confirm_ack_text)).getText().toString().contains(CELL));
        // A code sure to differ from the real one: "111111" when the server's code is "000000",
        // otherwise "000000".
        type(confirm, R.id.phone_ack_num, code.equals("000000") ? "111111" : "000000");
        click(confirm, R.id.phone_login_confirm);
        toasted("验证码错误或已过期");
        type(confirm, R.id.phone_ack_num, code);
        click(confirm, R.id.phone_login_confirm);
        shows(next(OnlineMainActivity.class), "欢迎使用");

        // The stored user makes the next launch skip sign-in and greet the user by name.
        launchApp();
        next(OnlineMainActivity.class);
        toasted("欢迎回来:hulu");
    }

    /** From the phone screen to the password screen; empty name, wrong and right credentials. */
    @Test
    public void passwordSignInOpensTheMainScreen() {
        agreed();
        launchApp();
        click(next(PhoneLoginActivity.class), R.id.switch_to_common_login);
        CommonLoginActivity common = next(CommonLoginActivity.class);
        // With both fields empty the refusal comes as a dialog carrying the empty-username string,
        // not as a toast.
        click(common, R.id.common_login_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(common.getString(R.string.common_login_username_empty)));
        dialog.dismiss();

        click(common, R.id.user_protocol_checker);
        type(common, R.id.username_input, "hulu");
        type(common, R.id.password_input, "hulu0000");
        click(common, R.id.common_login_button);
        toasted("用户名或密码错误");
        // The right password with spaces around it still signs in.
        type(common, R.id.password_input, " hulu1234 ");
        click(common, R.id.common_login_button);
        shows(next(OnlineMainActivity.class), "欢迎使用");
        // Signing in makes the three dynamic shortcuts.
        assertEquals(3, ShortcutManagerCompat.getDynamicShortcuts(app).size());
    }

    /** Seven taps on the logo, an account's token; the main screen works with it. */
    @Test
    public void adminSignInHandsTheTokenToTheApp() {
        // A token issued by the server for account 1 before the app starts, to be pasted into the
        // token screen.
        String token = server.signIn(1);
        agreed();
        launchApp();
        click(next(PhoneLoginActivity.class), R.id.switch_to_common_login);
        CommonLoginActivity common = next(CommonLoginActivity.class);
        for (int i = 0; i < 6; i++) {
            click(common, R.id.banner_logo);
        }
        // After six taps nothing has been started; peek leaves the queue as it is, so the seventh
        // tap's activity is the next one taken.
        assertNull(shadowOf(app).peekNextStartedActivity());
        click(common, R.id.banner_logo);
        AdminDebugLoginActivity admin = next(AdminDebugLoginActivity.class);
        type(admin, R.id.admin_debug_login_token_input, token);
        click(admin, R.id.admin_debug_login_button);
        shows(next(OnlineMainActivity.class), "欢迎使用");
        assertEquals(token, app.getToken());
        assertEquals(3, ShortcutManagerCompat.getDynamicShortcuts(app).size());
        waitFor("the live connection, made with the token", app::isAlive);
    }

    /** The SDK is asked for WeChat's sign-in; WeChat's reply signs in; the same code again is ignored. */
    @Test
    public void weChatSignInStoresTheAccount() {
        agreed();
        launchApp();
        PhoneLoginActivity phone = next(PhoneLoginActivity.class);
        // Before the agreement is ticked the WeChat button only toasts and sends no request
        // through the SDK.
        click(phone, R.id.wechat_login_group);
        toasted("请先同意用户协议和隐私正常");
        assertFalse(sentToWeChat());
        click(phone, R.id.user_protocol_checker);
        click(phone, R.id.wechat_login_group);
        assertTrue(sentToWeChat());

        // The reply as WeChat delivers it to the entry activity: success, a code the server links
        // to the account "hulu", and the request's state string.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = server.wechatCode("wx-openid-hulu");
        resp.state = "WXLOGIN";
        Activity entry = launch(fromWeChat(WXEntryActivity.class, resp));
        waitFor("WeChat's entry to close", entry::isFinishing);
        UserBasicModel user = storedUser();
        assertEquals("hulu", user.getUsername());
        assertEquals(user.getToken(), app.getToken());

        // The same reply a second time finishes the entry at once and leaves the stored token
        // unchanged.
        assertTrue("the same code is ignored", launch(fromWeChat(WXEntryActivity.class, resp)).isFinishing());
        assertEquals(user.getToken(), storedUser().getToken());
    }

    /** The agreement pages from both sign-in screens and from the membership page. */
    @Test
    public void agreementPagesOpenEverywhere() throws Exception {
        agreed();
        launchApp();
        PhoneLoginActivity phone = next(PhoneLoginActivity.class);
        pages(phone, R.id.user_protocol_1, R.id.user_protocol_2);
        click(phone, R.id.switch_to_common_login);
        pages(next(CommonLoginActivity.class), R.id.user_protocol_1, R.id.user_protocol_2);

        // From the signed-in main screen the popup entry leads to the payment page, which has its
        // own pair of agreement buttons.
        popup(startSignedIn(), "个人中心");
        pages(next(PaymentActivity.class), R.id.user_protocol_button, R.id.privacy_policy_button);
    }

    private void pages(Activity from, int userProtocol, int privacyPolicy) {
        page(from, userProtocol, "用户协议", "file:///android_asset/protocols/葫芦笔记用户协议.html");
        page(from, privacyPolicy, "隐私政策", "file:///android_asset/protocols/葫芦笔记隐私政策.html");
    }

    /**
     * Clicks one agreement button and checks that the page opened shows the title and loads the
     * bundled HTML from the app's assets.
     */
    private void page(Activity from, int button, String title, String url) {
        click(from, button);
        UserProtocolActivity page = next(UserProtocolActivity.class);
        assertEquals(title, ((TextView) page.findViewById(R.id.user_protocol_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.user_protocol_view)).getLastLoadedUrl());
    }

    /** A server that can't be reached keeps the user; one that no longer knows the token signs out. */
    @Test
    public void expiredSignInGoesBackToSignIn() throws Exception {
        startSignedIn();
        // With the server gone the stored user is kept and the launch still reaches the main
        // screen.
        server.stop();
        // Clears earlier toasts so toasted sees only those of the next launch.
        ShadowToast.reset();
        launchApp();
        next(OnlineMainActivity.class);
        toasted("欢迎回来:hulu");

        // A fresh server has no record of the old token, so the launch signs out: phone screen,
        // expiry toast, no stored user.
        server = HulunoteServer.start();
        ShadowToast.reset();
        launchApp();
        next(PhoneLoginActivity.class);
        toasted("登陆身份已过期，需要重新登陆");
        assertNull(storedUser());
    }

    /** The sign-in screens' refusals, and the ways past them that the server allows. */
    @Test
    public void signInRefusals() {
        agreed();
        launchApp();
        PhoneLoginActivity phone = next(PhoneLoginActivity.class);
        click(phone, R.id.user_protocol_checker);
        type(phone, R.id.phone_input, CELL);
        click(phone, R.id.phone_login_button);
        PhoneLoginConfirmActivity confirm = next(PhoneLoginConfirmActivity.class);
        // Five digits are refused before anything reaches the server.
        type(confirm, R.id.phone_ack_num, "12345");
        click(confirm, R.id.phone_login_confirm);
        toasted("请输入正确的验证码");
        String code = server.smsCode(CELL);
        // The phone screen is still there under the confirm screen; asking again inside the code's
        // lifetime opens the confirm screen but keeps the first code.
        click(phone, R.id.phone_login_button);
        next(PhoneLoginConfirmActivity.class);
        toasted("前一个验证码五分钟之内有效");
        assertEquals("the first code stays valid", code, server.smsCode(CELL));

        click(phone, R.id.switch_to_common_login);
        CommonLoginActivity common = next(CommonLoginActivity.class);
        type(common, R.id.username_input, "hulu");
        click(common, R.id.common_login_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(common.getString(R.string.common_login_password_empty)));
        dialog.dismiss();
        // With both fields filled but the box unticked, the refusal is the agreement toast.
        type(common, R.id.password_input, "hulu1234");
        click(common, R.id.common_login_button);
        toasted("请勾选同意后再进行登陆");

        for (int i = 0; i < 7; i++) {
            click(common, R.id.banner_logo);
        }
        AdminDebugLoginActivity admin = next(AdminDebugLoginActivity.class);
        // An unknown token is refused with a toast, and no sign-in follows.
        type(admin, R.id.admin_debug_login_token_input, "no-such-token");
        click(admin, R.id.admin_debug_login_button);
        toasted("无效的token");

        click(common, R.id.user_protocol_checker);
        click(common, R.id.wechat_login_group);
        // A cancelled reply closes the entry at once with the login-failed toast.
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertTrue("a cancelled sign-in closes WeChat's entry", launch(fromWeChat(WXEntryActivity.class, cancelled)).isFinishing());
        toasted("登陆失败");
        // A code the server never issued gets the authorization-failed toast; the entry closes
        // only after the server has answered, hence the wait.
        SendAuth.Resp unknown = new SendAuth.Resp();
        unknown.code = "not-from-wechat";
        Activity entry = launch(fromWeChat(WXEntryActivity.class, unknown));
        toasted("微信授权失败，请重试");
        waitFor("WeChat's entry to close", entry::isFinishing);
        // With the server stopped the request fails, which gives the plain login-failed toast.
        server.stop();
        ShadowToast.reset();
        unknown.code = "sent-while-offline";
        Activity offline = launch(fromWeChat(WXEntryActivity.class, unknown));
        toasted("登陆失败");
        waitFor("WeChat's entry to close", offline::isFinishing);
        // None of the refusals stored a user.
        assertNull(storedUser());
    }
}
