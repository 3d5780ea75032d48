/*
 * Username and password login screen. doBusiness wires every control: the protocol page links, and
 * the agreement checkbox that dims the login button and gates both password and WeChat login. The
 * password login posts to common_login_api, looks up the user state, replaces the stored user and
 * opens OnlineMainActivity. The screen also offers a switch to phone login, WeChat authorization
 * and a hidden debug login after repeated banner taps. onResume skips straight to the main screen
 * when a stored user is found.
 */
package com.evtevik.hulunote;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evtevik.base.BaseActivity;
import com.evtevik.hulunote.db.modal.UserBasicModel;
import com.evtevik.hulunote.db.repository.UserBasicRepository;
import com.evtevik.utilcode.util.GsonUtils;
import com.evtevik.utilcode.util.HttpUtils;
import com.evtevik.utilcode.util.ThreadUtils;
import com.evtevik.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CommonLoginActivity extends BaseActivity {

  private EditText usernameInput;
  private EditText passwordInput;
  private Button loginButton;
  private TextView switch2phoneText;
  private CheckBox confirmProtocol;
  private ConstraintLayout wechatLogin;
  private ImageView bannerView;

  /**
   * Counts banner taps toward the hidden debug login. It is reset in onCreate and in every
   * onResume, so the count starts over each time the screen returns.
   */
  private int bannerClickTimes;
  private TextView userProtocol1;
  private TextView userProtocol2;
  private UserBasicRepository repo;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    bannerClickTimes = 0;
  }

  @Override
  public void initView(Bundle savedInstanceState, View contentView) {
    usernameInput = findViewById(R.id.username_input);
    passwordInput = findViewById(R.id.password_input);
    loginButton = findViewById(R.id.common_login_button);
    switch2phoneText = findViewById(R.id.switch_to_phone_login);
    confirmProtocol = findViewById(R.id.include_user_protocol).findViewById(R.id.user_protocol_checker);
    wechatLogin = findViewById(R.id.wechat_login_group);
    bannerView = findViewById(R.id.banner_logo);
    userProtocol1 = findViewById(R.id.user_protocol_1);
    userProtocol2 = findViewById(R.id.user_protocol_2);
  }

  @Override
  public void initData(Bundle bundle) {
    // repo is set during onCreate, ahead of the onResume that reads it.
    repo = UserBasicRepository.getInstance();
  }

  @Override
  public void doBusiness() {
    GlobalContextApplication app = (GlobalContextApplication) getApplication();
    // The phone-login and banner handlers share this one Intent. setClass retargets it each time,
    // but flags set by the phone switch stay on it for a later banner start.
    Intent intent = new Intent();
    final CommonLoginActivity ctx = this;
    userProtocol1.setOnClickListener((v) -> {
      Intent protocolIntent = new Intent(ctx, UserProtocolActivity.class);
      protocolIntent.putExtra(Constants.PROTOCOL_FILE_URL, "file:///android_asset/protocols/葫芦笔记用户协议.html");
      protocolIntent.putExtra(Constants.PROTOCOL_TITLE, "用户协议");
      startActivity(protocolIntent);
    });
    userProtocol2.setOnClickListener((v) -> {
      Intent protocolIntent = new Intent(ctx, UserProtocolActivity.class);
      protocolIntent.putExtra(Constants.PROTOCOL_FILE_URL, "file:///android_asset/protocols/葫芦笔记隐私政策.html");
      protocolIntent.putExtra(Constants.PROTOCOL_TITLE, "隐私政策");
      startActivity(protocolIntent);
    });
    confirmProtocol.setOnCheckedChangeListener((view, selected) -> {
      if (selected) {
        // Only the look changes; the button stays clickable, and the click handler checks the box
        // itself.
        loginButton.setAlpha(1.0f);
      } else {
        loginButton.setAlpha(0.5f);
      }
    });
    loginButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String username = usernameInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        // Input is trimmed first, so a username of only spaces counts as empty.
        if (username.isEmpty()) {
          showNormalDialog(getText(R.string.title_activity_common_login),
            getText(R.string.common_login_username_empty),
            R.string.string_sure, R.string.string_cancel, (dialog, which) -> {
            });
          return;
        }
        if (password.isEmpty()) {
          showNormalDialog(getText(R.string.title_activity_common_login),
            getText(R.string.common_login_password_empty),
            R.string.string_sure, R.string.string_cancel, (dialog, which) -> {
            });
        } else {
          if (!confirmProtocol.isChecked()) {
            ToastUtils.make().setGravity(Gravity.CENTER, 0, 0)
              .setDurationIsLong(false)
              .show("请勾选同意后再进行登陆");
            return;
          }

          Map<String, Object> postbody = new HashMap<>();
          postbody.put("username", username);
          postbody.put("password", password);
          ThreadUtils.onThreadLooper(() -> {
            // The long progress toast is shown from inside the onThreadLooper task, before the
            // request is sent.
            ToastUtils.make().setGravity(Gravity.CENTER, 0, 0)
              .setDurationIsLong(true)
              .show(getText(R.string.common_login_ing));
            try {
              Map<String, String> loginHeaders = Collections.emptyMap();
              String postjson = GsonUtils.toJson(postbody);
              Map<String, Object> result = HttpUtils.post(app.getApi("common_login_api"), postjson, loginHeaders, Map.class);
              String error = (String) result.get("error");
              if (error != null) {
                ToastUtils.make().setGravity(Gravity.CENTER, 0, 0)
                  .setDurationIsLong(false)
                  .show(error);
              } else {
                UserBasicModel model = UserBasicModel.createFromApiResult(result);
                // search vip state.
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Functor-Api-Token", model.getToken());
                Map<String, Object> resp = HttpUtils.post(app.getApi("get_user_state_api"), "{}", headers, Map.class);
                // A failed state lookup does not stop the login; the user is stored with huluseed
                // 0 and an unknown state.
                if ((String)resp.get("error") != null) {
                  ToastUtils.showShort("获取用户VIP状态失败");
                  model.setHuluseed(0L);
                  model.setState("未知状态");
                } else {
                  // hulu-seed must arrive as an Integer. Anything else throws into the catch,
                  // which shows the exception message.
                  Long huluseed = ((Integer) resp.get("hulu-seed")).longValue();
                  String state = (String) resp.get("type");
                  model.setHuluseed(huluseed);
                  model.setState(state);
                }
                // Delete, then insert, so the stored user is rewritten from this login's reply.
                repo.delete(model, null);
                repo.insert(model, null);
                app.setToken(model.getToken());
                app.createShortcuts();
                Intent mainIntent = new Intent(ctx, OnlineMainActivity.class);
                mainIntent.setFlags(268468224);
                startActivity(mainIntent);
              }
            } catch (Exception e) {
              ToastUtils.make().setGravity(Gravity.CENTER, 0, 0)
                .setDurationIsLong(false)
                .show(e.getMessage());
            }
          });
        }
      }
    });

    switch2phoneText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        intent.setClass(ctx, PhoneLoginActivity.class);
        intent.setFlags(268468224);
        startActivity(intent);
      }
    });
    bannerView.setOnClickListener(v -> {
      bannerClickTimes++;
      // From the seventh tap on, every tap opens AdminDebugLoginActivity: tap 7 opens it, and tap
      // 8 opens it again.
      if (bannerClickTimes >= 7) {
        // 测试专用登陆
        // 开发者工作登陆
        intent.setClass(ctx, AdminDebugLoginActivity.class);
        startActivity(intent);
      }
    });
    wechatLogin.setOnClickListener(v -> {
      // Like password login, WeChat login is refused until the box is checked. initWx runs before
      // getIWxApi is used.
      if (!confirmProtocol.isChecked()) {
        ToastUtils.showShort("请先同意用户协议和隐私正常");
        return;
      }
      app.initWx();
      final SendAuth.Req req = new SendAuth.Req();
      req.scope =
        "snsapi_userinfo";
      req.state = "WXLOGIN";
      app.getIWxApi().sendReq(req);
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    bannerClickTimes = 0;
    // A non-null stored user means someone is already logged in, so the screen hands over to
    // OnlineMainActivity; with none, it stays.
    repo.getUserBasic((resp) ->{
      if (resp != null) {
        Intent intent = new Intent(this, OnlineMainActivity.class);
        intent.setFlags(268468224);
        startActivity(intent);
      }
    });
  }

  @Override
  public int bindLayout() {
    return R.layout.activity_common_login;
  }

  @Override
  public void onDebouncingClick(View v) {
  }
}
