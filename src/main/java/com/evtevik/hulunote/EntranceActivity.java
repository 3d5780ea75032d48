/*
 * Launch screen that, until the user has accepted both documents, shows the user agreement and
 * then the privacy policy in web-view dialogs, and records acceptance in a private preferences
 * file. After acceptance, startInit routes by the stored user record: with no record it opens
 * phone login; with one it refreshes the VIP state from the server on a background looper, saves
 * it and opens the online main screen. It opens login again when the request fails with a message
 * containing 401. repo and app must be set in initData before doBusiness reaches startInit, and
 * subclasses can add work through initOkBeforeJump.
 */
package com.evtevik.hulunote;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.evtevik.base.BaseActivity;
import com.evtevik.hulunote.db.repository.UserBasicRepository;
import com.evtevik.utilcode.util.HttpUtils;
import com.evtevik.utilcode.util.ThreadUtils;
import com.evtevik.utilcode.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class EntranceActivity extends BaseActivity {
    protected UserBasicRepository repo;
    protected GlobalContextApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launch only brought an existing task to the front, this duplicate entrance
        // finishes so the running screen stays on top.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // repo and app are read later by startInit and its callbacks, so they must be assigned
        // before doBusiness runs.
        repo = UserBasicRepository.getInstance();
        app = (GlobalContextApplication) getApplication();
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(app);

    }

    @Override
    public void onDebouncingClick(View v) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_entrance;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {


    }

    @Override
    public void doBusiness() {
        // The shortcut entrances (subclasses) read and write the same agreement flag.
        SharedPreferences pref = getSharedPreferences(EntranceActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        // The editor is captured by the privacy dialog's agree button, so the flag is written only
        // after both documents are accepted.
        SharedPreferences.Editor editor = pref.edit();
        // Both pages start loading now, before either dialog is shown.
        WebView userWebView = new WebView(this);
        userWebView.loadUrl("file:///android_asset/protocols/葫芦笔记用户协议.html");
        WebView privacyWebView = new WebView(this);
        privacyWebView.loadUrl("file:///android_asset/protocols/葫芦笔记隐私政策.html");
        // The privacy dialog is built first because the user dialog's agree handler shows it;
        // disagreeing leaves the flag unset, so both dialogs come back on the next launch.
        AlertDialog privacyDialog = new AlertDialog.Builder(this)
                .setTitle("隐私政策").setView(privacyWebView)
                .setNegativeButton(R.string.string_disagree, (dialog, which) -> {
                    this.onBackPressed();
                }).setPositiveButton(R.string.string_agree, (dialog, which) -> {
                    dialog.dismiss();
                    // The same key is read at startup; apply writes in the background, and
                    // startInit does not wait for it.
                    editor.putBoolean("entrance_protocol", true);
                    editor.apply();
                    startInit();
                }).create();
        AlertDialog userDialog = new AlertDialog.Builder(this)
                .setTitle("用户协议").setView(userWebView)
                .setNegativeButton(R.string.string_disagree,
                        (dialog, which) -> this.onBackPressed()
                ).setPositiveButton(R.string.string_agree, (dialog, which) -> {
                    dialog.dismiss();
                    privacyDialog.show();
                }).create();
        // Despite its name, true means the user already agreed, so the dialogs are skipped.
        boolean isFirstTime = pref.getBoolean("entrance_protocol", false);
        if (isFirstTime) {
            startInit();
        } else {
            userDialog.show();
        }
    }

    private void startInit() {
        Intent intent = new Intent();
        // NEW_TASK with CLEAR_TASK replaces the whole back stack, so pressing back on the next
        // screen does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The lambdas below need the activity itself as the Context for setClass.
        EntranceActivity entranceActivity = EntranceActivity.this;
        repo.getUserBasic((userBasic) -> {
            // One top-aligned, long toast is shared by every branch below.
            ToastUtils init = ToastUtils.make().setGravity(Gravity.TOP, 0, 0).setDurationIsLong(true);
            if (userBasic != null) {
                // The token goes to the application before the request, so other screens can use
                // it whatever the outcome.
                app.setToken(userBasic.getToken());
                ThreadUtils.onThreadLooper(() -> {
                    try {
                        String token = userBasic.getToken();
                        String url = app.getApi("get_user_state_api");
                        Map<String, String> headers = new HashMap<>();
                        headers.put("X-Functor-Api-Token", token);
                        Map respMap = HttpUtils.post(url, "{}", headers, Map.class);
                        // Any non-null error entry counts as failure: the record gets seed 0 and
                        // an unknown state, but the user still goes to the main screen.
                        if (respMap.get("error") != null) {
                            ToastUtils.showShort("获取用户VIP状态失败");
                            userBasic.setHuluseed(0L);
                            userBasic.setState("未知状态");
                        } else {
                            // hulu-seed is cast to Integer and widened to long for the setter;
                            // type becomes the state text.
                            Long huluSeed = ((Integer) respMap.get("hulu-seed")).longValue();
                            String state = (String) respMap.get("type");

                            userBasic.setHuluseed(huluSeed);
                            userBasic.setState(state);
                        }
                        repo.update(userBasic, null);
                        init.show("欢迎回来:" + userBasic.getUsername());
                        intent.setClass(entranceActivity, OnlineMainActivity.class);
                    } catch (Exception e) {
                        Log.e("Entrance", "更新用户信息请求出错:", e);
                        // Expiry is detected only by 401 in the exception message; it deletes the
                        // local record and sends the user to login. Any other failure keeps the
                        // stored data and opens the main screen.
                        if (e.getMessage() != null && e.getMessage().contains("401")) {
                            init.show("登陆身份已过期，需要重新登陆");
                            repo.delete(userBasic, null);
                            intent.setClass(entranceActivity, PhoneLoginActivity.class);
                        } else {
                            init.show("欢迎回来:" + userBasic.getUsername());
                            intent.setClass(entranceActivity, OnlineMainActivity.class);
                        }
                    } finally {
                        // finally runs on every path, so the hook and shortcut creation always
                        // happen before startActivity, whichever screen was chosen.
                        initOkBeforeJump();
                        app.createShortcuts();
                    }
                    startActivity(intent);
                });
            } else {
                // No stored user means no network call; login opens at once.
                intent.setClass(entranceActivity, PhoneLoginActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Empty hook for subclasses, called on the background looper thread right before the jump to
     * the next screen.
     */
    protected void initOkBeforeJump() {

    }

}
