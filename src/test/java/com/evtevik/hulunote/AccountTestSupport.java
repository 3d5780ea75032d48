package com.evtevik.hulunote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtevik.hulunote.db.modal.UserBasicModel;
import com.evtevik.hulunote.db.repository.UserBasicRepository;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** What the sign-in and account tests do as a user does: tap, type, read the screen, answer as WeChat. */
abstract class AccountTestSupport extends AppTestBase {

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The stored user, read as the screens read it. */
    UserBasicModel storedUser() {
        UserBasicModel[] user = new UserBasicModel[1];
        boolean[] read = new boolean[1];
        UserBasicRepository.getInstance().getUserBasic(u -> {
            user[0] = u;
            read[0] = true;
        });
        waitFor("the stored user", () -> read[0]);
        return user[0];
    }

    /** Waits until a toast with this text was shown. */
    void toasted(String text) {
        waitFor("toast " + text, () -> ShadowToast.showedToast(text));
    }

    /** Every text shown under the view. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** Waits until the screen shows the text. */
    void shows(Activity a, String text) {
        waitFor("screen to show " + text, () -> texts(a.getWindow().getDecorView()).contains(text));
    }

    /** Opens the main screen's settings popup and taps the item with this text. */
    void popup(OnlineMainActivity main, String item) {
        click(main, R.id.user_setting_button);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View[] found = new View[1];
        waitFor("popup item " + item, () -> (found[0] = find(popup.getContentView(), item)) != null);
        found[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** WeChat's reply to the app, as WeChat delivers it: the response's bundle and the SDK's message extras. */
    Intent fromWeChat(Class<? extends Activity> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=" + app.getString(R.string.wechat_app_id);
        return new Intent(app, entry).putExtras(bundle)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(content, Build.SDK_INT, "com.tencent.mm"))
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }

    /** Whether the WeChat SDK was asked to send a request (it finds no WeChat here and says so). */
    static boolean sentToWeChat() {
        return ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.type == Log.ERROR && l.msg.startsWith("sendReq failed"));
    }

    /**
     * The activity that the app starts next, started as Android would; checks its class. System screens
     * (the permission request the main screen makes) are passed over.
     */
    <T extends Activity> T next(Class<T> type) {
        return type.cast(next());
    }

    /** Taps an agreement dialog's button; the dialog handles it on the main looper. */
    static void press(androidx.appcompat.app.AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
