/*
 * Drives the first step of phone login. The send button's opacity follows two conditions: an
 * 11-character number and the agreement checkbox. On click, the handler rechecks both and posts
 * the number to the send-code API inside ThreadUtils.onThreadLooper. Two responses open
 * PhoneLoginConfirmActivity with the number in the cell_number extra: no error, or the message
 * that the previous code is still valid for five minutes. Other errors and exceptions only show a
 * toast. The screen also links to both protocol pages, the common login screen and WeChat
 * authorization, and onResume skips to the main screen once a stored user exists.
 */
package com.evtevik.hulunote;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evtevik.base.BaseActivity;
import com.evtevik.hulunote.db.repository.UserBasicRepository;
import com.evtevik.utilcode.util.GsonUtils;
import com.evtevik.utilcode.util.HttpUtils;
import com.evtevik.utilcode.util.ThreadUtils;
import com.evtevik.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 手机号登陆
 * 第一个界面：手机号码，错误检测，点击发送验证码
 */
public class PhoneLoginActivity extends BaseActivity {

    /**
     * Read only in onResume, where a stored user record decides whether this screen is skipped.
     */
    private UserBasicRepository repo;

    // 界面一控件
    private EditText phoneInput;
    private CheckBox confirmProtocol;
    private Button loginButton;
    private TextView switch2commonText;
    private ConstraintLayout wechatLogin;
    private TextView userProtocol1, userProtocol2;

    @Override
    public void onDebouncingClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_phone_login;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        repo = UserBasicRepository.getInstance();
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        phoneInput = findViewById(R.id.phone_input);
        // The checkbox sits inside the included protocol layout, so it is looked up through that
        // include's view rather than directly.
        confirmProtocol = findViewById(R.id.include_user_protocol).findViewById(R.id.user_protocol_checker);
        loginButton = findViewById(R.id.phone_login_button);
        switch2commonText = findViewById(R.id.switch_to_common_login);
        wechatLogin = findViewById(R.id.wechat_login_group);
        userProtocol1 = findViewById(R.id.user_protocol_1);
        userProtocol2 = findViewById(R.id.user_protocol_2);
    }

    @Override
    public void doBusiness() {
        GlobalContextApplication ctx = (GlobalContextApplication) this.getApplication();
        var activity = this;
        // Each protocol link opens UserProtocolActivity with a bundled asset page and its title
        // under the protocol_file_url and protocol_title extras.
        this.userProtocol1.setOnClickListener(v -> {
            Intent protocolIntent = new Intent(activity, UserProtocolActivity.class);
            protocolIntent.putExtra("protocol_file_url", "file:///android_asset/protocols/葫芦笔记用户协议.html");
            protocolIntent.putExtra("protocol_title", "用户协议");
            startActivity(protocolIntent);
        });
        this.userProtocol2.setOnClickListener(v -> {
            Intent protocolIntent = new Intent(activity, UserProtocolActivity.class);
            protocolIntent.putExtra("protocol_file_url", "file:///android_asset/protocols/葫芦笔记隐私政策.html");
            protocolIntent.putExtra("protocol_title", "隐私政策");
            startActivity(protocolIntent);
        });
        // 手机号码为11位且已勾选协议时，按钮才高亮
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length counts characters, not digits. With the box checked, typing the eleventh
                // character gives full opacity, and deleting one drops it back to 0.5. This
                // watcher covers typing; the checkbox listener below applies the same rule when
                // only the box changes, so the user can do either first.
                if (s.toString().length() == 11 && confirmProtocol.isChecked()) {
                    loginButton.setAlpha(1);
                } else {
                    loginButton.setAlpha((float) 0.5);
                }
            }
        });
        // confirmProtocol 被选中才能点击发送验证码
        this.confirmProtocol.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Same test as the text watcher, reading the current text because only the checked
            // state arrives here.
            if (phoneInput.getText().toString().length() == 11 &&
                    isChecked) {
                loginButton.setAlpha(1);
            } else {
                loginButton.setAlpha((float) 0.5);
            }
        });
        // 点击发送验证码后
        this.loginButton.setOnClickListener(v -> {
            // 手机号码格式错误
            if (phoneInput.getText().toString().length() != 11) {
                // Opacity is only a hint and the button stays clickable, so the click handler
                // repeats both checks and stops at the first failing one with a centred short
                // toast.
                ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).setDurationIsLong(false).show("请输入正确的手机号码");
                return;
            }
            // 隐私协议未勾选
            if (!this.confirmProtocol.isChecked()) {
                ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).setDurationIsLong(false).show("请勾选同意后再进行登陆");
                return;
            }
            if (this.phoneInput.getText().toString().isEmpty()) {
                ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).setDurationIsLong(false).show("手机号不能为空");
                return;
            }
            // The number is sent under the cell-number key, and the same string is later handed to
            // the confirm screen.
            var cellNumber = this.phoneInput.getText().toString();
            var data = new HashMap<String, Object>();
            data.put("cell-number", cellNumber);
            // The request and all its toasts run inside the block given to
            // ThreadUtils.onThreadLooper; any exception from the request or the cast ends in the
            // catch, which shows its message.
            ThreadUtils.onThreadLooper(()-> {
                        ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).setDurationIsLong(false)
                                .show(this.getText(R.string.phone_login_ack_ing));
                        try {
                            var api = ctx.getApi("phone_send_ack_api");
                            var res = HttpUtils.post(api, GsonUtils.toJson(data), Collections.emptyMap(), Map.class);
                            // A non-null error string means no new code was sent; a missing key
                            // reads as null and counts as success.
                            var err = (String)res.get("error");
                            if (err != null) {
                                // This one message still leads on to the confirm screen, because a
                                // code sent earlier can be entered there; any other error leaves
                                // the user here.
                                if (err.equals("前一个验证码五分钟之内有效")) {
                                    ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).setDurationIsLong(false)
                                            .show(err);
                                    var intent = new Intent(activity, PhoneLoginConfirmActivity.class);
                                    // PhoneLoginConfirmActivity looks the number up by the
                                    // cell_number key, so the two keys must stay identical.
                                    intent.putExtra("cell_number", cellNumber);
                                    startActivity(intent);
                                } else {
                                    ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).setDurationIsLong(false)
                                            .show(err);
                                }
                            } else {
                                var intent = new Intent(activity, PhoneLoginConfirmActivity.class);
                                intent.putExtra("cell_number", cellNumber);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).setDurationIsLong(false).show(e.getMessage());
                        }
                    }
            );
        });
        // 点击切换到登陆界面
        this.switch2commonText.setOnClickListener(v -> {
            var intent = new Intent(activity, CommonLoginActivity.class);
            // Clearing the task removes this screen from the back stack, so Back from the common
            // login does not return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
        // 微信登陆
        this.wechatLogin.setOnClickListener(v -> {
            // WeChat login also needs the agreement checked, but unlike the phone path it does not
            // look at the number.
            if (!this.confirmProtocol.isChecked()) {
                ToastUtils.showShort("请先同意用户协议和隐私正常");
                return;
            }
            ctx.initWx();
            final SendAuth.Req req = new SendAuth.Req();
            // The request asks for the snsapi_userinfo scope; the WXLOGIN state string travels
            // with it and comes back in the authorization response.
            req.scope = "snsapi_userinfo";
            req.state = "WXLOGIN";
            ctx.getIWxApi().sendReq(req);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This check runs on every resume, not only at creation, so a user record stored while
        // another screen was in front also sends the user on. The cleared task keeps Back from
        // reaching this login screen.
        repo.getUserBasic(ret -> {
            if (ret != null) {
                var intent = new Intent(this, OnlineMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }
}
