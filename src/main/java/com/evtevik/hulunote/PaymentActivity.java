/*
 * Account and upgrade screen: two fixed lists compare free and VIP features, and buttons open the
 * upgrade dialog, agreement and privacy viewers, a contact dialog with a saveable QR code, and
 * account deletion. The account state is shown twice. doBusiness shows the state already stored in
 * the repository, and onResume asks the server for the current state on a background looper,
 * stores it and posts the new text to the UI thread. Adapters built in initData and views found in
 * initView must both exist before doBusiness wires them together.
 */
package com.evtevik.hulunote;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtevik.base.BaseActivity;
import com.evtevik.hulunote.adapter.StaticListAdapter;
import com.evtevik.hulunote.db.repository.UserBasicRepository;
import com.evtevik.hulunote.utils.ImageSaveUtils;
import com.evtevik.hulunote.view.DeleteUserDialog;
import com.evtevik.hulunote.view.PaymentDialog;
import com.evtevik.utilcode.util.HttpUtils;
import com.evtevik.utilcode.util.ThreadUtils;
import com.evtevik.utilcode.util.ToastUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PaymentActivity extends BaseActivity {

    private ImageButton backButton;
    private TextView userStateText;

    private RecyclerView freeItems;
    private RecyclerView vipItems;

    private Button upgradeButton;

    private Button userProtocolButton;

    private Button privacyPolicyButton;

    private Button contactUsButton;

    private Button deleteUserButton;

    private GlobalContextApplication app;

    private UserBasicRepository repo;

    /**
     * Adapter over a fixed list of feature strings; its binder puts each string into the row's
     * text view.
     */
    private StaticListAdapter<String> freeAdapter;

    private StaticListAdapter<String> vipAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDebouncingClick(View v) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_payment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        app = (GlobalContextApplication) getApplication();
        repo = UserBasicRepository.getInstance();
        // StaticListAdapter takes the data, the row layout and a binder called with each row view
        // and its string.
        freeAdapter = new StaticListAdapter<>(
                Arrays.asList("大纲笔记、网络图谱、双向链接", "微信服务号R2D2快速记录", "自定义API功能", "100M空间存储"),
                R.layout.payment_free_item,
                (view, data) -> {
                    TextView textView = view.findViewById(R.id.payment_free_item_text);
                    textView.setText(data);
                }
        );
        vipAdapter = new StaticListAdapter<>(
                Arrays.asList("所有免费版的功能", "关键词提示、查询、模版等功能", "支持多人协作（10人以下）",
                        "5G存储空间", "专属独立服务器，宽带服务"),
                R.layout.payment_vip_item,
                (view, data) -> {
                    TextView textView = view.findViewById(R.id.payment_vip_item_text);
                    textView.setText(data);
                }
        );
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        backButton = findViewById(R.id.payment_back_button);
        userStateText = findViewById(R.id.payment_account_type_text);
        freeItems = findViewById(R.id.payment_free_items);
        vipItems = findViewById(R.id.payment_vip_items);
        upgradeButton = findViewById(R.id.payment_upgrade_button);
        userProtocolButton = findViewById(R.id.user_protocol_button);
        privacyPolicyButton = findViewById(R.id.privacy_policy_button);
        contactUsButton = findViewById(R.id.contact_us_button);
        deleteUserButton = findViewById(R.id.delete_user_button);
    }

    @Override
    public void doBusiness() {

        // 初始化RecyclerView
        freeItems.setLayoutManager(new LinearLayoutManager(this));
        // Both lists are fixed once built, so the lists keep a fixed size.
        freeItems.setHasFixedSize(true);
        freeItems.setAdapter(freeAdapter);
        vipItems.setLayoutManager(new LinearLayoutManager(this));
        vipItems.setHasFixedSize(true);
        vipItems.setAdapter(vipAdapter);
        backButton.setOnClickListener(v -> this.onBackPressed());

        // 获得当前用户状态
        repo.getUserBasic(u -> {
            String userState = u.getState();
            if (userState != null) {
                userStateText.setText(userState);
            } else {
                userStateText.setText("暂未能获取");
            }
        });

        // 升级按钮
        upgradeButton.setOnClickListener(v -> {
            new PaymentDialog.Builder(this, app).create().show();
        });

        // 用户协议
        userProtocolButton.setOnClickListener(v -> {
            Intent startUserProtocol = new Intent(this, UserProtocolActivity.class);
            // Both buttons open the same viewer with the same two extra keys; only the asset page
            // and title differ.
            startUserProtocol.putExtra("protocol_file_url", "file:///android_asset/protocols/葫芦笔记用户协议.html");
            startUserProtocol.putExtra("protocol_title", "用户协议");
            startActivity(startUserProtocol);
        });

        // 隐私政策
        privacyPolicyButton.setOnClickListener(v -> {
            Intent startUserProtocol = new Intent(this, UserProtocolActivity.class);
            startUserProtocol.putExtra("protocol_file_url", "file:///android_asset/protocols/葫芦笔记隐私政策.html");
            startUserProtocol.putExtra("protocol_title", "隐私政策");
            startActivity(startUserProtocol);
        });

        // 联系我们
        contactUsButton.setOnClickListener((v) -> {
            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflated without a parent because the view becomes the dialog's content.
            View contactUsView = inflater.inflate(R.layout.setting_contact_us_view, null, false);
            TextView messageText = contactUsView.findViewById(R.id.contact_us_message_text);
            messageText.setText("长按上面二维码进行保存图片哦");
            ImageView wechat = contactUsView.findViewById(R.id.contact_us_wechat_img);
            // Each long press decodes the QR drawable again and saves it under a fixed name;
            // returning true consumes the press.
            wechat.setOnLongClickListener((v2) -> {
                Bitmap qrCode = BitmapFactory.decodeResource(getResources(), R.drawable.customer_service_wechat);
                ImageSaveUtils.saveBitmap(this, qrCode, "hulunote_customer_service");
                ToastUtils.showShort("已保存至相册");
                return true;
            });
            AlertDialog dialog = new AlertDialog.Builder(this).setView(contactUsView).create();
            // Both a touch outside and back close the dialog.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();
        });

        // 删除账号
        deleteUserButton.setOnClickListener(v -> {
            // DeleteUserDialog takes the application first and the activity second, the reverse of
            // PaymentDialog's order.
            new DeleteUserDialog.Builder(app, this).create().show();
        });
    }


    /**
     * onResume runs each time the screen returns to the front, so a state change made elsewhere,
     * such as in the upgrade dialog, shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        repo.getUserBasic((userBasic) -> {
            // The request runs on a looper thread; only the text change is posted back to the UI
            // thread.
            ThreadUtils.onThreadLooper(() -> {
                try {
                    String token = userBasic.getToken();
                    String url = app.getApi("get_user_state_api");
                    Map<String, String> headers = new HashMap<>();
                    headers.put("X-Functor-Api-Token", token);
                    Map respMap = HttpUtils.post(url, "{}", headers, Map.class);
                    // On an error entry the record gets seed 0 and an unknown state, but the text
                    // on screen is left unchanged.
                    if ((String) respMap.get("error") != null) {
                        ToastUtils.showShort("获取用户VIP状态失败");
                        userBasic.setHuluseed(0L);
                        userBasic.setState("未知状态");
                    } else {
                        // The seed is cast to Integer and widened to long, and type becomes the
                        // state text, as at startup.
                        Long huluSeed = ((Integer) respMap.get("hulu-seed")).longValue();
                        String state = (String) respMap.get("type");

                        userBasic.setHuluseed(huluSeed);
                        userBasic.setState(state);
                        // setText must run on the UI thread, since this code runs on a background
                        // looper.
                        this.runOnUiThread(() -> userStateText.setText(state));

                    }
                    // The record is saved in both branches, so the next stored read sees the
                    // latest result.
                    repo.update(userBasic, null);
                } catch (Exception e) {
                    // Failures are only printed, and the screen keeps showing the stored state.
                    e.printStackTrace();
                }
            });
        });
    }
}
