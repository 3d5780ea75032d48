/*
 * Completes a WeChat sign-in. The SDK hands the launching intent to this screen, which takes the
 * authorization code from a successful auth response and exchanges it at the app's login endpoint.
 * The login result builds a user model. Its token then authorizes two more requests, for
 * membership state and audio-code status, whose answers fill the model and switch voice features
 * on or off. The model is stored, the token set on the application and shortcuts created before
 * the screen closes, while a failed auth or login shows a toast and closes it.
 */
package com.evtevik.hulunote.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;

import com.evtevik.hulunote.GlobalContextApplication;
import com.evtevik.hulunote.R;
import com.evtevik.hulunote.db.modal.UserBasicModel;
import com.evtevik.hulunote.db.repository.UserBasicRepository;
import com.evtevik.utilcode.util.HttpUtils;
import com.evtevik.utilcode.util.ThreadUtils;
import com.evtevik.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String TAG = "WX_ENTRY";
    /**
     * 上下文
     */
    private GlobalContextApplication app;
    /**
     * Store that receives the finished user model through replace at the end of a successful
     * login.
     */
    private UserBasicRepository repo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);

    }

    public void initData(Bundle bundle) {
        this.app = (GlobalContextApplication) getApplication();
        // The SDK parses the intent and calls back onReq or onResp on this activity.
        app.getIWxApi().handleIntent(getIntent(), this);
        this.repo = UserBasicRepository.getInstance();
    }


    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from WeChat are only logged; nothing else happens for them.
        Log.i(TAG, "onWxReq:" + baseReq.getType());

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Failed or cancelled responses return before the code is saved, so a later attempt is not
        // mistaken for a repeat. This screen has no content, so it closes.
        if (baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
            ToastUtils.showShort("登陆失败");
            finish();
            return;
        }

        if (baseResp instanceof SendAuth.Resp) {
            String code = ((SendAuth.Resp) baseResp).code;
            SharedPreferences sharedPreferences = getSharedPreferences("WXEntry", MODE_PRIVATE);
            // An auth code that was already handled is not sent again
            if (sharedPreferences.getString("WXCODE", "").equals(code)) {
                onBackPressed();
                return;
            }

            // The code is saved before any network call, so if the login below fails, a later
            // response carrying the same code is still treated as already handled.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("WXCODE", code);
            editor.apply();

            ThreadUtils.onThreadLooper(() -> {
                try {
                    // For a code abc the body becomes {"platform":"android", "code":"abc"}.
                    String data = String.format("{\"platform\":\"android\", \"code\":\"%s\"}", code);
                    Map<String, String> headers = Collections.emptyMap();
                    // A null result, or an error value that is not a String, throws and ends in
                    // the catch below.
                    var loginResult = (Map<String, Object>) HttpUtils.post(app.getApi("wechat_login_api"), data, headers, Map.class);
                    String errorMessage = (String) loginResult.get("error");
                    if (errorMessage != null) {
                        ToastUtils.make().setGravity(Gravity.CENTER, 0, 0)
                                .setDurationIsLong(false)
                                .setTopIcon(R.drawable.warning)
                                .show(errorMessage);
                        // A server-reported error closes the screen, as an exception below does.
                        finish();
                        return;
                    }
                    UserBasicModel model = UserBasicModel.createFromApiResult(loginResult);

                    headers = new HashMap<>();
                    // The session token from the login result authorizes both following requests,
                    // which share this headers map.
                    headers.put("X-Functor-Api-Token", model.getToken());
                    final Map<String, Object> vipHuluSeedResp = (Map<String, Object>) HttpUtils.post(app.getApi("get_user_state_api"), "{}", headers, Map.class);
                    String vipHuluSeedErrorMessage = (String) vipHuluSeedResp.get("error");
                    // A failed state lookup does not stop the login: it warns, stores seed 0 and
                    // an unknown state, and continues.
                    if (vipHuluSeedErrorMessage != null) {
                        ToastUtils.showShort("获取用户VIP状态失败");
                        model.setHuluseed(0L);
                        model.setState("未知状态");
                    } else {
                        // hulu-seed must arrive as an Integer. A missing value or another numeric
                        // type throws, and the whole login fails through the catch.
                        Long huluseed = ((Integer) vipHuluSeedResp.get("hulu-seed")).longValue();
                        String state = (String) vipHuluSeedResp.get("type");
                        model.setHuluseed(huluseed);
                        model.setState(state);
                    }
                    Map<String, Boolean> hasAudioCode = (Map<String, Boolean>) HttpUtils.post(app.getApi("is_user_has_audio_code"), "{}", headers, Map.class);
                    Boolean active = hasAudioCode.get("active");
                    // A missing active flag counts as false.
                    if (active != null && active.booleanValue()) {
                        app.setAccountHasAudioCode(true);
                        app.initIflytek();
                        app.initWakeuper();
                    } else {
                        app.setAccountHasAudioCode(false);
                        app.clearSharedPreference();
                    }
                    // Storing, setting the token and creating shortcuts happen only once every
                    // request has returned.
                    repo.replace(model, null);
                    app.setToken(model.getToken());
                    app.createShortcuts();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShort("登陆失败");
                    finish();
                }
            });
        } else {
            // A successful response that is not an auth response closes the screen without a
            // toast.
            onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // An already running instance receives new WeChat intents here; setIntent makes getIntent
        // return the newest one.
        app.getIWxApi().handleIntent(intent, this);
    }

}
