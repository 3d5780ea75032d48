/*
 * Logs in with an API token typed into a field instead of a password. A button tap posts the token
 * to admin_debug_login_api and builds a UserBasicModel from the reply. It then looks up the user's
 * state with the returned token, stores the model and opens OnlineMainActivity. Everything after
 * the empty-input check runs inside ThreadUtils.onThreadLooper, and any exception there ends in a
 * toast of its message.
 */
package com.evtevik.hulunote;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evtevik.base.BaseActivity;
import com.evtevik.hulunote.db.modal.UserBasicModel;
import com.evtevik.hulunote.db.repository.UserBasicRepository;
import com.evtevik.utilcode.util.HttpUtils;
import com.evtevik.utilcode.util.ThreadUtils;
import com.evtevik.utilcode.util.ToastUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AdminDebugLoginActivity extends BaseActivity {

  private EditText tokenInput;
  private Button loginButton;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void initView(Bundle savedInstanceState, View contentView) {
    tokenInput = findViewById(R.id.admin_debug_login_token_input);
    loginButton = findViewById(R.id.admin_debug_login_button);
  }

  @Override
  public void doBusiness() {
    GlobalContextApplication app = (GlobalContextApplication) getApplication();
    UserBasicRepository repo = UserBasicRepository.getInstance();
    final AdminDebugLoginActivity ctx = this;
    loginButton.setOnClickListener((v) -> {
      // An empty token does nothing, and no message is shown.
      if (tokenInput.getText().toString().isEmpty()) {
        return;
      }
      ThreadUtils.onThreadLooper(()-> {
        try {
          Map<String, String> loginHeaders = Collections.singletonMap("x-functor-api-token", tokenInput.getText().toString());
          Map<String, Object> result = HttpUtils.post(app.getApi("admin_debug_login_api"), "{}", loginHeaders, Map.class);
          // A non-null error field means the login was refused: its text is shown and nothing is
          // stored.
          String error = (String) result.get("error");
          if (error != null) {
            ToastUtils.make().setGravity(Gravity.CENTER, 0, 0)
              .setDurationIsLong(false)
              .show(error);
          } else {
            UserBasicModel model1 = UserBasicModel.createFromApiResult(result);
            // search vip state.
            Map<String, String> headers = new HashMap<>();
            headers.put("X-Functor-Api-Token", model1.getToken());
            Map<String, Object> resp = HttpUtils.post(app.getApi("get_user_state_api"), "{}", headers, Map.class);
            // A failed state lookup does not stop the login; the user goes on with huluseed 0 and
            // an unknown state.
            if ((String)resp.get("error") != null) {
              ToastUtils.showShort("获取用户VIP状态失败");
              model1.setHuluseed(0L);
              model1.setState("未知状态");
            } else {
              // hulu-seed must come back as an Integer. Any other type throws into the catch
              // below, whose toast shows the exception message.
              Long huluseed = ((Integer) resp.get("hulu-seed")).longValue();
              String state = (String) resp.get("type");
              model1.setHuluseed(huluseed);
              model1.setState(state);
            }
            // The model is stored and its token handed to the app before the shortcuts are created
            // and the main screen starts.
            repo.insert(model1, null);
            app.setToken(model1.getToken());
            app.createShortcuts();
            Intent intent = new Intent(ctx, OnlineMainActivity.class);
            intent.setFlags(268468224);
            startActivity(intent);
          }
        } catch (Exception e) {
          ToastUtils.make().setGravity(Gravity.CENTER, 0, 0)
            .setDurationIsLong(false)
            .show(e.getMessage());
        }
      });
    });

  }


  @Override
  public int bindLayout() {
    return R.layout.activity_admin_debug_login;
  }

  @Override
  public void onDebouncingClick(View v) {
  }
}
