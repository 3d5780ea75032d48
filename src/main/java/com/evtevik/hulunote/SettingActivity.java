/*
 * Settings screen with a list of setting rows and buttons for an update check, audio code
 * activation, the payment screen, and two dialogs that show a customer-service QR image. initData
 * creates the application handle, the list adapter and the progress dialog, and initView looks up
 * the views. doBusiness wires these together, so it depends on both having run first. Activation
 * takes a code from an input dialog, and doActiveAudioCode posts it with the app token and shows
 * the server's error or success text. On success it flags the account, starts the voice components
 * and gives the list a new adapter.
 */
package com.evtevik.hulunote;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtevik.base.BaseActivity;
import com.evtevik.hulunote.adapter.SettingListAdapter;
import com.evtevik.hulunote.db.repository.UserBasicRepository;
import com.evtevik.hulunote.utils.ImageSaveUtils;
import com.evtevik.hulunote.view.CustomInputDialog;
import com.evtevik.hulunote.view.ProgressDialog;
import com.evtevik.utilcode.util.HttpUtils;
import com.evtevik.utilcode.util.ThreadUtils;
import com.evtevik.utilcode.util.ToastUtils;
import com.xuexiang.xupdate.XUpdate;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class SettingActivity extends BaseActivity {

    /**
     * Attached to the list in doBusiness; after a successful activation the list gets a new
     * adapter instance while this field keeps the original.
     */
    private SettingListAdapter adapter;

    private GlobalContextApplication app;

    private UserBasicRepository repo;

    private ImageButton backButton;

    private RecyclerView settingList;
    private Button checkUpdateButton;
    private Button vipButton;
    private Button contactUsButton;
    private Button deleteAccountButton;

    private Button activeAudioCodeButton;
    /**
     * Shown and dismissed only through runOnUiThread inside doActiveAudioCode, so that method can
     * drive it from whatever thread it runs on.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
        // The cast assumes the application class is GlobalContextApplication; any other class
        // makes this line throw ClassCastException.
        app = (GlobalContextApplication) getApplication();
        repo = UserBasicRepository.getInstance();
        adapter = new SettingListAdapter(app);

        progressDialog = new ProgressDialog.Builder(this).create();
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        backButton = (ImageButton) findViewById(R.id.setting_back_button);
        settingList = (RecyclerView) findViewById(R.id.setting_item_list);
        checkUpdateButton = (Button) findViewById(R.id.setting_check_update_button);
        activeAudioCodeButton = (Button) findViewById(R.id.setting_active_audio_code_button);

        contactUsButton = (Button) findViewById(R.id.setting_contact_us_button);
        deleteAccountButton = (Button) findViewById(R.id.setting_delete_account_button);
        vipButton = (Button) findViewById(R.id.setting_vip_button);
    }

    @Override
    public void doBusiness() {
        // setHasFixedSize lets RecyclerView skip a relayout of the list itself when adapter
        // content changes.
        settingList.setLayoutManager(new LinearLayoutManager(this));
        settingList.setHasFixedSize(true);
        settingList.setAdapter(adapter);

        backButton.setOnClickListener(view -> onBackPressed());
        // Each tap builds a new XUpdate request against the endpoint the application maps to the
        // check_app_update_apk key.
        checkUpdateButton.setOnClickListener(view ->
                XUpdate.newBuild(this).updateUrl(app.getApi("check_app_update_apk")).update()
        );

        // The cancel callback is empty, so cancelling runs no code of its own; only confirm leads
        // to a request.
        activeAudioCodeButton.setOnClickListener(view -> new CustomInputDialog.Builder(view.getContext())
                .setTitle("激活语音授权码")
                .setMessageGone()
                .setInputPlaceholder("输入16位语音授权码")
                .setCancelBtn("取消", (iosDialog, input) -> {

                })
                .setConfirmBtn("激活", (iosDialog, input) -> {
                    // Only the length is checked: exactly 16 characters goes on, while 15 or 17
                    // shows the error toast and sends nothing. The characters themselves are not
                    // validated here.
                    if (input.getText().toString().length() == 16) {
                        // The text is read again when the lambda runs, and the request is handed
                        // to ThreadUtils.onThreadLooper instead of running inline in the click
                        // handler.
                        ThreadUtils.onThreadLooper(() -> doActiveAudioCode(input.getText().toString()));
                    } else {
                        ToastUtils.showShort("激活码必须为16位的字母文本");
                    }
                })
                .create()
                .show());

        vipButton.setOnClickListener(view -> {
            startActivity(new Intent(this, PaymentActivity.class));
        });

        contactUsButton.setOnClickListener(view -> {
            SettingActivity activity = SettingActivity.this;
            // Inflated with a null parent and attachToRoot false because the view is handed to the
            // dialog through setView, not added to a layout here.
            View contactView = LayoutInflater.from(activity).inflate(R.layout.setting_contact_us_view, null, false);
            ((TextView) contactView.findViewById(R.id.contact_us_message_text)).setText("长按上面二维码进行保存图片哦");
            ((ImageView) contactView.findViewById(R.id.contact_us_wechat_img)).setOnLongClickListener(wechatImage -> {
                // A new bitmap is decoded from the drawable on every long press and saved under a
                // fixed name.
                ImageSaveUtils.saveBitmap(this, BitmapFactory.decodeResource(activity.getResources(), R.drawable.customer_service_wechat), "hulunote_customer_service");
                ToastUtils.showShort("已保存至相册");
                // Returning true consumes the long press, so no ordinary click also fires on the
                // image.
                return true;
            });

            AlertDialog closeDlg =
                    new AlertDialog.Builder(this).setView(contactView).create();
            // Both a tap outside and back dismiss the dialog; the builder sets no buttons, so
            // these are the only ways to close it.
            closeDlg.setCanceledOnTouchOutside(true);
            closeDlg.setCancelable(true);
            closeDlg.show();
        });

        deleteAccountButton.setOnClickListener(view -> {
            SettingActivity activity = SettingActivity.this;
            // Reuses the contact-us layout; only the message text and its red colour differ, and
            // the QR image and its save-on-long-press behaviour are the same as in the contact
            // dialog.
            View contactView = LayoutInflater.from(activity).inflate(R.layout.setting_contact_us_view, null, false);
            ((TextView) contactView.findViewById(R.id.contact_us_message_text)).setText("注销账户为危险操作，需要联系客服来处理。\n长按上面二维码进行保存图片");
            ((TextView) contactView.findViewById(R.id.contact_us_message_text)).setTextColor(Color.RED);
            ((ImageView) contactView.findViewById(R.id.contact_us_wechat_img)).setOnLongClickListener(wechatImage -> {
                ImageSaveUtils.saveBitmap(this, BitmapFactory.decodeResource(activity.getResources(), R.drawable.customer_service_wechat), "hulunote_customer_service");
                ToastUtils.showShort("已保存至相册");
                return true;
            });

            AlertDialog closeDlg =
                    new AlertDialog.Builder(this).setView(contactView).create();
            closeDlg.setCanceledOnTouchOutside(true);
            closeDlg.setCancelable(true);
            closeDlg.show();
        });
    }

    /**
     * Shows the progress dialog, posts the code, and in finally always dismisses the dialog,
     * whether the server reports an error, reports success or the call throws.
     */
    private void doActiveAudioCode(String code) {

        runOnUiThread(() -> {
            progressDialog.show();
        });

        try {

            Map<String, String> headers = new HashMap<>();

            headers.put("X-Functor-Api-Token", app.getToken());

            // escape the code so it stays a single JSON string value
            String escapedCode = code.replace("\\", "\\\\").replace("\"", "\\\"");
            // Backslashes are replaced before quotes; in the other order the backslash added
            // before a quote would be doubled and leave the quote unescaped. Input a"b gives
            // {"code": "a\"b"}, and a\b gives {"code": "a\\b"}.
            String postData = String.format("{\"code\": \"%s\"}", escapedCode);

            // The reply is parsed into a raw Map; if it is null, the get below throws and the
            // catch shows the generic failure toast.
            Map r = HttpUtils.post(app.getApi("active_user_audio_code"), postData, headers, Map.class);

            // A value under this key that is not a String throws ClassCastException, which also
            // ends in the catch.
            String err = (String) r.get("error");

            String succ = (String) r.get("success");

            // error wins when both keys are present; when neither is, nothing is shown and only
            // the progress dialog is dismissed.
            if (err != null) {
                // Errors use a long, centred, red toast so they stand apart from the short success
                // toast.
                ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).setDurationIsLong(true).setTextColor(Color.RED).show(err);
            } else if (succ != null) {
                ToastUtils.showShort(succ);

                // mark account is activated.
                app.setAccountHasAudioCode(true);

                // try init iflytek.
                app.initIflytek();

                // try init wakeuper.
                if (!app.isVoiceWakeupInited()) {
                    // Skipped when isVoiceWakeupInited reports true, so a repeated activation does
                    // not initialize wakeup a second time.
                    app.initWakeuper();
                }

                // refresh UI.
                runOnUiThread(() -> {
                    // This touches a view and so must run on the UI thread. A new
                    // SettingListAdapter is set instead of notifying the old one.
                    settingList.setAdapter(new SettingListAdapter(app));
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Network errors, bad replies and cast failures all get this same short toast; the
            // stack trace only goes to standard error.
            ToastUtils.showShort("授权码激活出错，请稍后再试");
        } finally {
            runOnUiThread(() -> {
                progressDialog.dismiss();
            });
        }
    }

    /**
     * Left empty: every button here uses a plain setOnClickListener rather than this debouncing
     * hook.
     */
    @Override
    public void onDebouncingClick(View view) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_setting;
    }


}
