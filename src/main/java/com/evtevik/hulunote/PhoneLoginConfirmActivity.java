/*
 * Completes phone login with the code sent from PhoneLoginActivity. The number arrives in the
 * cell_number extra and fills the {} placeholder of the prompt text. The login API receives it
 * with the 6-character code and the android platform tag. On success the response becomes a
 * UserBasicModel whose token authorizes two follow-up calls, one for seed count and membership
 * type and one for voice-recognition status. Then the model is stored, the token is set on the
 * application and the main screen opens. Every step runs in one block passed to
 * ThreadUtils.onThreadLooper, and any exception there aborts the rest with a toast.
 */
package com.evtevik.hulunote;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtevik.base.BaseActivity;
import com.evtevik.hulunote.db.modal.UserBasicModel;
import com.evtevik.hulunote.db.repository.UserBasicRepository;
import com.evtevik.utilcode.util.GsonUtils;
import com.evtevik.utilcode.util.HttpUtils;
import com.evtevik.utilcode.util.ThreadUtils;
import com.evtevik.utilcode.util.ToastUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PhoneLoginConfirmActivity extends BaseActivity {

    private UserBasicRepository repo;

    private TextView ackMsgText;
    private EditText ackNumber;
    private Button confirmButton;
    private ImageButton backButton;

    /**
     * Set from the intent in initData and used by initView; String.replace throws
     * NullPointerException when the replacement is null, so the extra must be present.
     */
    private String cellNumber;

    @Override
    public void onDebouncingClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_phone_login_confirm;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        repo = UserBasicRepository.getInstance();
        cellNumber = getIntent().getStringExtra("cell_number");
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        this.ackMsgText = findViewById(R.id.phone_confirm_ack_text);
        String text = ackMsgText.getText().toString();
        // Replaces every {} in the layout's prompt text with the number, so the prompt shows where
        // the code was sent.
        ackMsgText.setText(text.replace("{}", cellNumber));
        this.ackNumber = findViewById(R.id.phone_ack_num);
        this.confirmButton = findViewById(R.id.phone_login_confirm);
        this.backButton = findViewById(R.id.phone_comfirm_back_btn);
    }

    @Override
    public void doBusiness() {
        GlobalContextApplication ctx = (GlobalContextApplication) this.getApplication();
        // 返回按钮
        this.backButton.setOnClickListener(v -> onBackPressed());
        this.ackNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly six characters give full opacity and anything else 0.5. The button stays
                // enabled, so the click handler repeats the test.
                if (s.toString().length() != 6) {
                    confirmButton.setAlpha((float) 0.5);
                } else {
                    confirmButton.setAlpha(1);
                }
            }
        });
        var activity = this;
        this.confirmButton.setOnClickListener(v -> {
            // 验证码格式错误
            if (this.ackNumber.getText().toString().length() != 6) {
                ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).setDurationIsLong(false).show("请输入正确的验证码");
                return;
            }
            var data = new HashMap<String, Object>();
            data.put("cell-number", cellNumber);
            data.put("ack-number", ackNumber.getText().toString());
            data.put("platform", "android");
            ThreadUtils.onThreadLooper(()-> {
                        ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).setDurationIsLong(true)
                                .show(this.getText(R.string.common_login_ing));
                        try {
                            var api = ctx.getApi("phone_login_api");
                            var res = HttpUtils.post(api, GsonUtils.toJson(data), Collections.emptyMap(), Map.class);
                            // A login error shows a toast with a warning icon and leaves the
                            // screen as it is, so the user can correct the code and retry.
                            var err = (String) res.get("error");
                            if (err != null) {
                                ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).setDurationIsLong(false)
                                        .setTopIcon(R.drawable.warning)
                                        .show(err);
                            } else {
                                // The token taken from the login result goes into the
                                // X-Functor-Api-Token header, which both following requests carry.
                                var m = UserBasicModel.createFromApiResult(res);
                                var h = new HashMap<String, String>();
                                h.put("X-Functor-Api-Token", m.getToken());
                                // 获取用户状态，如是否VIP，葫芦籽等。
                                var rStat = HttpUtils.post(
                                        ctx.getApi("get_user_state_api"),
                                        "{}", h, Map.class);
                                var errStat = (String) rStat.get("error");
                                // A failed state lookup does not stop the login: the model gets
                                // zero seeds and the unknown-state label instead.
                                if (errStat != null) {
                                    ToastUtils.showShort("获取用户VIP状态失败");
                                    m.setHuluseed(0L);
                                    m.setState("未知状态");
                                } else {
                                    // hulu-seed is cast to Integer and widened to long. If the
                                    // field is absent, the unboxing throws and the catch ends the
                                    // login before anything is stored.
                                    var seed = ((Integer) rStat.get("hulu-seed")).longValue();
                                    var vipType = (String) rStat.get("type");
                                    m.setHuluseed(seed);
                                    m.setState(vipType);
                                }
                                // 获取用户语音识别状态
                                var ackRes = HttpUtils.post(
                                        ctx.getApi("is_user_has_audio_code"),
                                        "{}", h, Map.class);
                                // A missing active field counts as false. True sets the account's
                                // audio-code flag and starts the speech and wake-up setup; false
                                // clears the flag and the application's shared preferences.
                                var activeStatus = (Boolean) ackRes.get("active");
                                if (activeStatus != null && activeStatus) {
                                    ctx.setAccountHasAudioCode(true);
                                    ctx.initIflytek();
                                    ctx.initWakeuper();
                                }
                                else{
                                    ctx.setAccountHasAudioCode(false);
                                    ctx.clearSharedPreference();
                                }

                                // 更新本地仓储
                                repo.replace(m, null);
                                ctx.setToken(m.getToken());
                                ctx.createShortcuts();
                                // 到下一个页面
                                Intent intent = new Intent(activity, OnlineMainActivity.class);
                                // Clearing the task drops both login screens, so Back from the
                                // main screen does not return to them.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).setDurationIsLong(false).show(e.getMessage());
                        }
                    }
            );
        });
    }
}
