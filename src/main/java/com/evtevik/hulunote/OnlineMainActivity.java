/*
 * Runs the main screen after login. It fills the drawer from the locally cached user, opens the OT
 * connection when it is not alive, checks the voice licence, and keeps the local note list and nav
 * cache in step with the server. Most network work runs through ThreadUtils.onThreadLooper, and UI
 * changes are posted back with runOnUiThread or a handler. State is shared through the
 * GlobalContextApplication held in app: token, default database name and id, account flags,
 * loading locks, shortcut and resume keys. The user field is filled only by the getUserBasic
 * callback in doBusiness, and refreshNewCache reads it later. Each onResume refreshes the cache,
 * then handles a pending shortcut, then a pending resume action.
 */
package com.evtevik.hulunote;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evtevik.base.BaseActivity;
import com.evtevik.hulunote.adapter.OnlineNoteListAdapter;
import com.evtevik.hulunote.adapter_model.PopupMenuItem;
import com.evtevik.hulunote.db.modal.OnlineNavModel;
import com.evtevik.hulunote.db.modal.OnlineNavTreeModel;
import com.evtevik.hulunote.db.modal.OnlineNoteModel;
import com.evtevik.hulunote.db.modal.UserBasicModel;
import com.evtevik.hulunote.db.repository.OnlineNavRepository;
import com.evtevik.hulunote.db.repository.OnlineNoteRepository;
import com.evtevik.hulunote.db.repository.R2D2ChatItemRepository;
import com.evtevik.hulunote.db.repository.UserBasicRepository;
import com.evtevik.hulunote.service.MultiFeatureButtonService;
import com.evtevik.hulunote.service.PopupViewService;
import com.evtevik.hulunote.service.WsPingEventHandler;
import com.evtevik.hulunote.service.guides.GuideMainService;
import com.evtevik.hulunote.service.ot.SendDeleteNote;
import com.evtevik.hulunote.view.CustomInputDialog;
import com.evtevik.hulunote.view.NiceImageView;
import com.evtevik.hulunote.view.ProgressDialog;
import com.evtevik.hulunote.view.QuickInputDialog;
import com.evtevik.utilcode.util.GsonUtils;
import com.evtevik.utilcode.util.HandlerUtil;
import com.evtevik.utilcode.util.HttpUtils;
import com.evtevik.utilcode.util.ThreadUtils;
import com.evtevik.utilcode.util.ToastUtils;
import com.xuexiang.xupdate.XUpdate;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Hosts the note list, the user drawer, the settings popup and the tool buttons. Subclasses can
 * hook in through beforeCreate and the protected methods.
 */
public class OnlineMainActivity extends BaseActivity {

    /**
     * Typed reference to the application object. Most cross-screen state is read and written
     * through it.
     */
    protected GlobalContextApplication app;
    /**
     * Null until the getUserBasic callback in doBusiness runs. initOrRefreshNoteList reads its
     * token only on the first load, when the adapter has no items yet.
     */
    protected UserBasicModel user;

    protected TextView hulunoteMainTitle;
    protected DrawerLayout mainLayout;
    protected RecyclerView noteListView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected NiceImageView r2d2Button;
    protected View disableOnLoadingView;
    /**
     * Full-screen loading dialog. It is shown and dismissed from background work through
     * runOnUiThread, and refreshNewCache also drives its progress text during partitioned fetches.
     */
    protected ProgressDialog mainLoadingDialog;

    // 用户详情中的属性
    protected ImageView userAvatar;
    protected TextView userName;
    protected TextView userInviteCode;
    protected Button userInviteCopy;
    protected TextView userHuluseed;
    protected ImageButton settingButton;

    protected ImageButton detailButton;
    protected NiceImageView searchButton;
    protected ImageButton addNoteButton;

    /**
     * One adapter instance is shared with MultiFeatureButtonService. Deletions, quick input and
     * daily-note lookup all read its item list.
     */
    protected OnlineNoteListAdapter noteListAdapter;

    /**
     * The repositories are singletons set in initData. Logout clears each of them and then polls
     * their counts.
     */
    protected OnlineNoteRepository noteRepo;
    protected OnlineNavRepository navRepo;
    protected UserBasicRepository repo;
    private R2D2ChatItemRepository r2d2Repo;

    //  service
    protected MultiFeatureButtonService multiFeatureButtonService;

    /**
     * Coloured by the ping handler that onResume installs.
     */
    protected ImageView onlineStateDot;

    // 权限
    protected String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };

    // onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before beforeCreate and super.onCreate, so the hook and everything run during
        // creation can already use app.
        app = (GlobalContextApplication) getApplication();

        // Empty here. It runs before the base class's onCreate, so an override can prepare state
        // first.
        beforeCreate();

        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData(Bundle bundle) {
        // Gets each repository singleton once per activity. The same instances are used by the
        // adapter and the logout flow.
        repo = UserBasicRepository.getInstance();
        navRepo = OnlineNavRepository.getInstance();
        noteRepo = OnlineNoteRepository.getInstance();
        r2d2Repo = R2D2ChatItemRepository.getInstance();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void initView(Bundle bundle, View contentView) {
        // 初始化
        mainLayout = findViewById(R.id.drawer_layout);
        hulunoteMainTitle = findViewById(R.id.hulunote_main_title);
        onlineStateDot = findViewById(R.id.hulunote_main_online_state);
        // 用户名和头像
        userAvatar = findViewById(R.id.user_avatar_image);
        userName = findViewById(R.id.user_name);
        userInviteCode = findViewById(R.id.user_invite_code);
        userInviteCopy = findViewById(R.id.copy_user_invite);
        userHuluseed = findViewById(R.id.user_huluseed);
        settingButton = findViewById(R.id.user_setting_button);
        // 全局加载动画
        mainLoadingDialog =
                new ProgressDialog.Builder(this).create();
        // 入口按钮初始化
        detailButton = findViewById(R.id.user_detail_button);
        searchButton = findViewById(R.id.search_note_button);

        noteListView = findViewById(R.id.note_list);
        // Gives every row a top gap of 20 raw pixels (not dp), so the list items do not touch.
        noteListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.top = 20;
            }

        });


        swipeRefreshLayout = findViewById(R.id.main_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.hulunote_orange);


        // The adapter is handed the application and the note repository. The same instance is
        // passed on to MultiFeatureButtonService below, so both work on one list.
        noteListAdapter = new OnlineNoteListAdapter(app, noteRepo);

        // 其他业务行为按钮: 总按钮
        addNoteButton = findViewById(R.id.single_tool_add_note_button);
        // Alpha 0 makes the button's background drawable fully transparent and leaves only its
        // image visible.
        addNoteButton.getBackground().setAlpha(0);
        r2d2Button = findViewById(R.id.single_tool_r2d2_button);

        // 业务按住按钮初始化
        multiFeatureButtonService =
                new MultiFeatureButtonService(app, this, noteListAdapter, navRepo);
        // Lets the service attach its own views and listeners before doBusiness wires the rest of
        // the screen.
        multiFeatureButtonService.initOnView();
    }


    @Override
    public void doBusiness() {
        // Activity-private preferences, separate from app.getSharedPreference(). Only the one-time
        // permission flag lives here.
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        //  创建新项目新增权限申请: 只进行一次申请
        boolean isRequested = sp.getBoolean("permission_request", false);
        // The flag is written only when a request was actually sent. If every permission is
        // already granted it stays false and the check runs again on the next start. Once set,
        // denied permissions are never asked for again from here.
        if (!isRequested) {
            List<String> unauthedPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(
                        this, permission
                ) == PackageManager.PERMISSION_DENIED) {
                    unauthedPermissions.add(permission);
                }
            }
            if (!unauthedPermissions.isEmpty()) {
                // 发起权限申请
                ActivityCompat.requestPermissions(this,
                        unauthedPermissions.toArray(new String[0]), 1);
                sp.edit().putBoolean("permission_request", true).apply();
            }
        }

        // 全局变量方式在各页面通知activity同步
        app.setAchieveMain(true);

        // 初始化微信
        app.initWx();


        // 笔记列表初始化
        noteListView.setLayoutManager(new LinearLayoutManager(this));
        // The rows' size does not depend on adapter content, so the RecyclerView can skip
        // re-measuring itself when items change.
        noteListView.setHasFixedSize(true);
        noteListView.setAdapter(noteListAdapter);

        // 首次加载时锁定加载状态
        app.lockLoading();

        // 获取用户基本信息
        // 这里依旧使用本地的缓存加载方式，在用户登录后，存储本地的cache
        OnlineMainActivity ctx = this;
        // The user comes from the local cache written at login, not from the network. Everything
        // that needs the account id, name or token waits for this callback.
        repo.getUserBasic(newUser -> {
            user = newUser;
            String state = user.getState();
            app.setAccountId(user.getUserId());

            // 初始化用户名等信息
            userName.setText(user.getUsername());
            app.setUserName(user.getUsername());
            // 初始化邀请码等信息
            userInviteCode.setText(user.getInvitationCode());
            // %d needs an integral value from getHuluseed; any other type would make String.format
            // throw.
            userHuluseed.setText(String.format("%d", user.getHuluseed()));

            state = state.replace("，", "\n").replace(",", "\n");

            // 初始化头像信息
            initUserAvatar(user);


            // 建立OT连接
            if (!app.isAlive()) {
                // Opens the OT connection only if none is alive, which avoids a duplicate.
                // onResume repeats the same check.
                app.connect2OT();
            }

            // Releases the lock taken at the start of doBusiness once the user-dependent setup has
            // been started.
            app.unlockLoading();

            // 初始化全局用户讯飞语音来源
            getAndInitUserAudio(user);
        });


        // 下拉刷新
        swipeRefreshLayout.setOnRefreshListener(() -> ThreadUtils.onThreadLooper(() -> {
            // 在线更新笔记
            refreshNewCache();
            swipeRefreshLayout.setRefreshing(false);
        }));

        // 删除某个笔记：左滑删除 -> 这里增加对话框确认机制
        ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0,
                ItemTouchHelper.LEFT) {

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Returning false keeps the list order fixed.
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // Read from the holder before the dialog opens, so the message names the row that
                // was swiped.
                String noteTitle = ((OnlineNoteListAdapter.ViewHolder) viewHolder).getNoteTitle();
                new CustomInputDialog.Builder(ctx)
                        .setTitle("删除笔记")
                        .setInputGone()
                        .setMessage("确定要删除笔记「" + noteTitle + "」吗?")
                        .setCancelBtn("取消", (dialog, input) -> {
                            // 重新添加来取消这次移除的行为
                            noteListAdapter.reloadItemsHard();
                        })
                        .setConfirmBtn("确认", (dialog, input) -> {
                            // 确认再删除
                            String noteId = ((OnlineNoteListAdapter.ViewHolder) viewHolder).getNoteId();
                            // Deletes the note, then reloads so the swiped row's view is rebuilt
                            // from the updated list.
                            deleteNoteItem(noteId);
                            noteListAdapter.reloadItemsHard();
                        }).create().show();
            }
        });
        helper.attachToRecyclerView(noteListView);


        // 用户详情中的事件
        userInviteCopy.setOnClickListener(v -> {
            // 设置复制数据
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies whatever the invite TextView currently shows, which the user callback set
            // from getInvitationCode.
            String text = userInviteCode.getText().toString();
            ClipData mClipData = ClipData.newPlainText("hulu_invite_code", text);
            //设置剪贴的内容
            cm.setPrimaryClip(mClipData);
            ToastUtils.showShort("已复制邀请码");
        });
        settingButton.setOnClickListener(v -> {
            // 设置按钮中，添加用户的个人中心事件
            boolean frontAudioWakeupSetting = app.getSharedPreference().getBoolean("setting_front_audio_wakeup", false);
            boolean backAudioWakeupSetting = app.getSharedPreference().getBoolean("setting_audio_wakeup", false);

            // 语音唤醒菜单项
            boolean isVoiceWakeup = frontAudioWakeupSetting || backAudioWakeupSetting;
            // The label flips between enable and disable from isVoiceWakeup. The two float
            // arguments are passed through to PopupMenuItem.
            PopupMenuItem voiceWakePopup = new PopupMenuItem(R.drawable.r2d2, !isVoiceWakeup ? "开启语音唤醒" : "关闭语音唤醒", 1.5f, 1.5f) {
                @Override
                public void onPopupClick(View view) {
                    // Without an activated licence, the item opens the activation dialog instead
                    // of toggling wakeup.
                    if (app.isAccountHasAudioCode()) {
                        SharedPreferences.Editor editor = app.getSharedPreference().edit();
                        // Enables only when both settings are off. If either one is on, the else
                        // branch turns off all three main switches and the three dependent
                        // options, so no sub-option stays on by itself.
                        if (!frontAudioWakeupSetting && !backAudioWakeupSetting) {
                            // 开启语音唤醒
                            editor.putBoolean("setting_front_audio_wakeup", true);
                            editor.putBoolean("setting_audio_wakeup", true);
                            editor.putBoolean("setting_wake_background_audio", true);
                            editor.apply();
                            // Starts the wakeup listener with argument 1; onResume's audio check
                            // uses the same value for the front setting.
                            app.startWakeuper(1);
                            ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).show("已启动唤醒");
                        } else {
                            // 关闭语音唤醒
                            editor.putBoolean("setting_front_audio_wakeup", false);
                            editor.putBoolean("setting_audio_wakeup", false);
                            editor.putBoolean("setting_wake_background_audio", false);
                            // 一些子选择也直接关闭
                            editor.putBoolean("setting_audio_wakeup_to_put", false);
                            editor.putBoolean("setting_audio_wakeup_start_record", false);
                            editor.putBoolean("setting_audio_input_immediately", false);
                            editor.apply();
                            app.stopWakeuper();
                            ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).show("已关闭唤醒");
                        }
                    } else {
                        // 激活讯飞语音授权码
                        new CustomInputDialog.Builder(ctx)
                                .setTitle("激活语音授权码")
                                .setMessageGone()
                                .setInputPlaceholder("输入16位语音授权码")
                                .setCancelBtn("取消", (dialog, input) -> {
                                })
                                .setConfirmBtn("激活", (dialog, input) -> {
                                    // Only the length is checked: exactly 16 characters, of any
                                    // kind. Anything else shows a toast and sends nothing.
                                    if (input.getText().toString().length() != 16) {
                                        ToastUtils.showShort("激活码必须为16位的字母文本");
                                    } else {
                                        // The activation call does blocking HTTP, so it runs on a
                                        // background looper. It shows and hides the loading dialog
                                        // itself.
                                        ThreadUtils.onThreadLooper(
                                                () -> doActiveAudioCode(input.getText().toString())
                                        );
                                    }
                                })
                                .create().show();
                    }
                }
            };
            // 弹出这个popup窗口
            PopupViewService.getInstance().showPopup(
                    v,
                    Arrays.asList(
                            new PopupMenuItem(R.drawable.personal, "个人中心") {
                                @Override
                                public void onPopupClick(View view) {
                                    Intent intent = new Intent(ctx, PaymentActivity.class);
                                    startActivity(intent);
                                }
                            },
                            voiceWakePopup,
                            new PopupMenuItem(R.drawable.s_refresh1, "检查更新") {
                                @Override
                                public void onPopupClick(View view) {
                                    // The update check uses the API address for
                                    // "check_app_update_apk" provided by the application.
                                    XUpdate.newBuild(ctx)
                                            .updateUrl(app.getApi("check_app_update_apk"))
                                            .update();
                                }
                            },
                            new PopupMenuItem(R.drawable.out, "退出登录") {
                                @Override
                                public void onPopupClick(View view) {
                                    // 注销操作
                                    repo.getUserBasic(user -> {
                                        repo.delete(user, null);
                                        // 删除所有的笔记和路由缓存，减少存储
                                        navRepo.deleteAll(null);
                                        noteRepo.deleteAll(null);
                                        r2d2Repo.deleteAll(null);
                                        // 退出应用
                                        ToastUtils.showShort("已登出");
                                        app.disconnect2OT();

                                        // 清理掉长按图标信息
                                        ShortcutManagerCompat.removeAllDynamicShortcuts(ctx);

                                        // 停止语音唤醒服务，清理inited变量
                                        app.destroyWakeuper();

                                        // 清理全局用户的信息
                                        app.clearSharedPreference();

                                        // 等待本地缓存清理完毕后跳转到登录页面
                                        ThreadUtils.onThreadLooper(() -> {
                                            // 在线程加载
                                            runOnUiThread(() -> mainLoadingDialog.show());
                                            while (true) {
                                                Long noteNavCount = navRepo.getCountSync();
                                                Long noteCount = noteRepo.getCountSync();
                                                Long r2d2Count = r2d2Repo.getCountSync();
                                                UserBasicModel currentUser = repo.getUserBasicSync();
                                                if (noteNavCount == 0 && noteCount == 0 && r2d2Count == 0 && currentUser == null) {
                                                    runOnUiThread(() -> mainLoadingDialog.dismiss());
                                                    // 跳转到登录页面
                                                    Intent intent = new Intent(ctx, PhoneLoginActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(intent);
                                                    break;
                                                } else {
                                                    try {
                                                        Thread.sleep(500);
                                                    } catch (Exception ignored) {
                                                    }
                                                }
                                            }
                                        });
                                    });
                                }
                            }),
                    0,
                    0
            );
        });

        // 自定成事件代码
        detailButton.setOnClickListener(v -> mainLayout.openDrawer(Gravity.LEFT));
        searchButton.setOnClickListener(v -> {
            // 不具备默认笔记库不能查询
            if (!app.isAccountHasDefaultDB()) {
                ToastUtils.showShort("用户未设置默认笔记库");
                return;
            }
            // 进入搜索页面
            startActivity(new Intent(ctx, SearchActivity.class));
        });

        addNoteButton.setOnClickListener(v -> {
            if (!app.isAccountHasDefaultDB()) {
                ToastUtils.showShort("用户未设置默认笔记库");
                return;
            }
            // 快捷输入
            quickInput();
        });
        // A long press opens or creates today's note. It returns false when there is no default
        // database, so the event is not consumed.
        addNoteButton.setOnLongClickListener(v -> {
            if (!app.isAccountHasDefaultDB()) {
                ToastUtils.showShort("用户未设置默认笔记库");
                return false;
            }
            // 添加今日笔记
            createOrIntoDailyNote();
            return true;
        });
        r2d2Button.setOnClickListener(v -> {
            // 跳转到r2d2Activity
            Intent intent = new Intent(this, R2D2Activity.class);
            startActivity(intent);
        });

        // 用户引导
        doUserGuide();
        // Debug按钮
        hulunoteMainTitle.setOnLongClickListener(v -> {
            // A long press on the title runs the debug action.
            debugAction();
            return true;
        });
        // 初始化版本判定服务: 要进行app版本判断和更新
        app.initXUpdate();
    }

    /**
     * Called on a background thread. It posts the licence code to the server and, on success,
     * starts the speech stack in the same order as getAndInitUserAudio.
     */
    private void doActiveAudioCode(String activeCode) {
        // 加载临时的动画
        runOnUiThread(() -> mainLoadingDialog.show());
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("X-Functor-Api-Token", app.getToken());
            // Backslashes are escaped before quotes; the reverse order would double the backslash
            // added in front of each quote. For example, a"b\c becomes a\"b\\c inside the JSON
            // string.
            String escapedCode = activeCode.replace("\\", "\\\\").replace("\"", "\\\"");
            String payload = String.format("{\"code\": \"%s\"}", escapedCode);
            Map<String, Object> result =
                    HttpUtils.post(app.getApi("active_user_audio_code"), payload, headers, Map.class);
            // An error message wins over a success message. If the reply has neither, nothing is
            // shown and the dialog is simply dismissed.
            String error = (String) result.get("error");
            String success = (String) result.get("success");
            if (error != null) {
                ToastUtils.make()
                        .setGravity(Gravity.CENTER, 0, 0)
                        .setDurationIsLong(true)
                        .setTextColor(Color.RED)
                        .show(error);
            } else if (success != null) {
                ToastUtils.showShort(success);
                // 语音授权码激活成功
                app.setAccountHasAudioCode(true);
                // 重新初始化IFlytek
                app.initIflytek();
                // 初始化后重新初始化开启定时任务服务
                app.createRemindJobHandlerAndStart();
                // 唤醒服务
                if (!app.isVoiceWakeupInited()) {
                    app.initWakeuper();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("授权码激活出错，请稍后再试");
        } finally {
            // Dismissed in finally, so the dialog closes after success, an error reply or an
            // exception.
            runOnUiThread(() -> mainLoadingDialog.dismiss());
        }
    }

    /**
     * Removes every note root from the local nav cache through the repository. The next refresh
     * from the server decides what comes back.
     */
    private void debugAction() {
        OnlineNavRepository.getInstance().debugDeleteAllNoteRoots(null);
        ToastUtils.showShort("DEBUG:已删除所有根节点");
    }

    // 删除某个笔记项目
    protected void deleteNoteItem(String noteId) {
        // 向OT发送删除笔记的请求
        SendDeleteNote event = new SendDeleteNote(noteId);
        app.sendOTMessage(event);
        // 删除所有相关的节点: 这样才不会因为recyclerView找不到note而爆炸
        navRepo.deleteNoteNavs(noteId, null);
        // 删除note的缓存
        int removeIndex = -1;
        // Finds the first item with a matching id. removeIndex stays -1 when the note is not in
        // the list, and the list is then left as it is.
        for (int i = 0; i < noteListAdapter.getAllItems().size(); i++) {
            if (app.getNoteListAdapter().getAllItems().get(i).getId().equals(noteId)) {
                removeIndex = i;
                break;
            }
        }
        if (removeIndex != -1) {
            noteListAdapter.getAllItems().remove(removeIndex);
        }
        // 通知笔记列表
        runOnUiThread(() -> noteListAdapter.reloadItemsHard());
    }

    // 刷新数据
    public void refreshData() {
        // Public entry point that runs the full cache refresh off the UI thread.
        ThreadUtils.onThreadLooper(this::refreshNewCache);
    }

    // 进行用户引导的功能
    protected void doUserGuide() {
        GuideMainService mainService = new GuideMainService(this);
        // The guide service gets the three buttons it points at.
        mainService.showGuide(detailButton, searchButton, addNoteButton);
    }

    // 快捷输入事件
    protected void quickInput() {
        new QuickInputDialog.Builder(this)
                .setOnSaveButton((dialog, inputText) -> {
                    // JSONObject.quote returns the text already wrapped in quotes with JSON
                    // escaping, so it goes into the payload without extra quotes. For example, a"b
                    // becomes "a\"b".
                    String contentHtml = JSONObject.quote(inputText);
                    // 保存输入，并同步到hulunote服务中
                    ThreadUtils.onThreadLooper(() -> {
                        // The local nav gets the raw text before any network call, so it appears
                        // even offline or when the post fails. contentHtml is the JSON-quoted
                        // copy, used only in the request body.
                        String uuid = UUID.randomUUID().toString();
                        // 先提前本地设置内容，不阻塞用户
                        insertQuickInputCache(uuid, inputText);
                        // When OT is not alive the entry is queued through saveOfflineQuick under
                        // the same uuid as the local nav, instead of being posted.
                        if (!app.isAlive()) {
                            app.saveOfflineQuick(uuid, inputText);
                        } else {
                            String token = app.getToken();
                            try {
                                String payload = String.format(
                                        "{\"content-html\": %s, \"uuid\": \"%s\"}", contentHtml, uuid);
                                // The response is ignored. Only an exception is reported, with a
                                // centred toast.
                                HttpUtils.post(app.getApi("quick_input_api"), payload, Collections.singletonMap("X-Functor-Api-Token", token), Map.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).show("在线快捷记录失败");
                            }
                        }
                        // 快捷输入直接手动调用一次同步后端
                        refreshNewCache();
                    });
                }).create().show();
    }


    /**
     * 添加到最近一篇每日笔记的根节点下
     *
     * @param uuid        新节点的id
     * @param htmlContent 存储的内容
     */
    protected void insertQuickInputCache(String uuid, String htmlContent) {
        // Adds the text as a new child of the ROOT nav of the newest daily note. The newest note
        // is chosen by the date in its title.
        SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd");
        OnlineNoteModel todayNote = noteListAdapter.getAllItems()
                .stream()
                .filter(note -> note.getDesc().equals("每日笔记"))
                .reduce((n1, n2) -> {
                    try {
                        long date1 = SDF.parse(n1.getTitle()).getTime();
                        long date2 = SDF.parse(n2.getTitle()).getTime();
                        return date1 > date2 ? n1 : n2;
                    } catch (ParseException e) {
                        throw new RuntimeException("不应该出现的情况，若出现，直接报错，后续排查");
                    }
                }).orElse(null);
        // With no daily note in the list, the quick entry gets no local nav at all.
        if (todayNote == null) {
            return;
        }
        // The callback runs once the note's navs have loaded, so the insert happens after this
        // method has returned.
        navRepo.getNoteNavs(todayNote.getId(), navModels -> {
            // Each daily note is expected to have a nav whose content is exactly "ROOT". Without
            // one, this throws.
            OnlineNavModel root = navModels.stream()
                    .filter(nav -> nav.getContent().equals("ROOT")).findFirst().orElse(null);
            if (root == null) {
                throw new RuntimeException("数据异常");
            }
            // 生成新的nav
            Double maxOrder = navModels.stream()
                    .filter(nav -> nav.getParentId().equals(root.getId()))
                    .map(OnlineNavModel::getSameDeepOrder)
                    .max(Comparator.naturalOrder()).orElse(100.0);
            OnlineNavModel newNav = OnlineNavModel.newNavOfParent(root, "", htmlContent, maxOrder);
            // The uuid replaces the generated id, so the local nav carries the same id that is
            // sent in the request or stored offline.
            newNav.setId(uuid);
            // 本地插入缓存
            newNav.setQuickTemp(true);
            navRepo.insertNav(newNav, null);
        });
    }


    /**
     * First load (adapter items still null): fetches the default database, stores its id and name
     * in app, then fetches its notes. Later calls just reload the list. Any exception on the first
     * load falls back to the local cache. That includes a null user, a missing "default-database"
     * map or a failed request.
     */
    protected void initOrRefreshNoteList(UserBasicModel user) {
        if (noteListAdapter.getAllItems() == null) {
            // 加载在线数据
            try {
                String token = user.getToken();
                Map<String, Object> result =
                        HttpUtils.post(app.getApi("get_default_database_api"),
                                "{}", Collections.singletonMap("X-Functor-Api-Token", token), Map.class);
                String error = (String) result.get("error");
                if (error != null) {
                    ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).setTextColor(Color.RED).show(error);
                } else {
                    // 默认笔记库
                    Map<String, Object> database =
                            (Map<String, Object>) result.get("default-database");
                    // Fields are read under the server's namespaced keys. The id is stored
                    // whenever present, even if the name is empty.
                    String databaseName = (String) database.get("hulunote-databases/name");
                    String dbId = (String) database.get("hulunote-databases/id");
                    if (dbId != null) {
                        app.setDefaultDbId(dbId);
                    }
                    // Only a non-empty name turns on the default-database features and loads
                    // notes. With an empty or missing name the flag stays as it was and the list
                    // stays unset.
                    if (databaseName != null && !databaseName.isEmpty()) {
                        // 用户允许使用默认笔记库等日常功能
                        app.setAccountHasDefaultDB(true);

                        // 具备有自己的默认笔记库，才进行后续流程
                        app.setDefaultDbName(databaseName);

                        String payload = String.format("{\"database-name\": \"%s\"}", databaseName);
                        Map<String, Object> notes =
                                HttpUtils.post(app.getApi("get_all_notes_api"),
                                        payload, Collections.singletonMap("X-Functor-Api-Token", token), Map.class);
                        List<Map<String, Object>> items = (List<Map<String, Object>>) notes.get("all-note-list");
                        // 设置items到列表中
                        noteListAdapter.setItems(items, true);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("NoteList", e.getMessage(), e);
                // 从本地获取缓存，查找详情用于展示
                noteListAdapter.setItemsByCache();
            }
        } else {
            // 仅仅进行notelist呈现
            refreshNoteList();
        }
    }

    /**
     * Reloads the note list using the database name stored earlier in app. A null name means the
     * first load never succeeded, and only a toast is shown.
     */
    protected void refreshNoteList() {
        try {
            String databaseName = app.getDefaultDbName();
            if (databaseName != null) {
                String payload = String.format("{\"database-name\": \"%s\"}", databaseName);
                Map<String, Object> notes = HttpUtils.post(app.getApi("get_all_notes_api"), payload, Collections.singletonMap("X-Functor-Api-Token", app.getToken()), Map.class);
                List<Map<String, Object>> items = (List<Map<String, Object>>) notes.get("all-note-list");
                // 设置items到列表中
                noteListAdapter.setItems(items, true);
            } else {
                ToastUtils.make().setGravity(Gravity.CENTER, 0, 0)
                        .setDurationIsLong(false)
                        .show("未能获取笔记库信息和笔记列表");
            }
        } catch (Exception e) {
            // On any failure the list is rebuilt from the local cache instead.
            Log.e("NoteList", e.getMessage(), e);
            // 获取本地笔记列表的缓存进行呈现
            noteListAdapter.setItemsByCache();
        }
    }

    /**
     * Downloads the avatar only when a URL is present. The bitmap is handed to a handler that sets
     * the image and keeps a copy in app.
     */
    protected void initUserAvatar(UserBasicModel user) {
        // 从网络中获取头像
        if (user.getAvatarUrl() != null) {
            // 下载头像信息
            Handler handler =
                    HandlerUtil.createOSHandler(msg -> {
                        Bitmap bitmap = (Bitmap) msg.obj;
                        userAvatar.setImageBitmap(bitmap);
                        // 存储全局免得反复下载
                        app.setUserAvatar(bitmap);
                    });
            ThreadUtils.onThreadLooper(() -> {
                try {
                    URL url = new URL(user.getAvatarUrl());
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("GET");
                    // Only a 10 s connect timeout is set; reads use the connection's default.
                    httpURLConnection.setConnectTimeout(10000);
                    int responseCode = httpURLConnection.getResponseCode();
                    // Only status 200 is decoded. Any other status or any exception leaves the
                    // current avatar and only logs.
                    if (responseCode == 200) {
                        Bitmap bitmap;
                        try (InputStream is = httpURLConnection.getInputStream()) {
                            bitmap = BitmapFactory.decodeStream(is);
                        }

                        // 将bitmap传给handler显示
                        Message msg = new Message();
                        msg.obj = bitmap;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Log.e("USER-AVATAR", e.getMessage());
                }
            });
        }
    }

    /**
     * 请求是否激活语音授权码
     */
    protected void getAndInitUserAudio(UserBasicModel user) {
        Map<String, String> header = new HashMap<>();
        header.put("X-Functor-Api-Token", user.getToken());
        ThreadUtils.onThreadLooper(() -> {
            // 从网络中查询用户的语音授权码状态
            try {
                Map<String, Object> result =
                        HttpUtils.post(app.getApi("is_user_has_audio_code"), "{}", header, Map.class);
                Boolean isActive = (Boolean) result.get("active");
                // A missing or false "active" value marks the account as having no licence. An
                // exception only logs and leaves the flag unchanged.
                if (isActive != null && isActive) {
                    // 语音授权码已激活
                    app.setAccountHasAudioCode(true);
                    // 初始化讯飞sdk
                    app.initIflytek();
                    // 开启语音提醒的定时任务
                    app.createRemindJobHandlerAndStart();
                    // Initialises wakeup once per process, and starts it only if the front-wakeup
                    // setting is on.
                    if (!app.isVoiceWakeupInited()) {
                        // 初始化唤醒和开启唤醒
                        app.initWakeuper();
                        boolean frontAudioWakeupSetting =
                                app.getSharedPreference().getBoolean("setting_front_audio_wakeup", false);
                        if (frontAudioWakeupSetting) {
                            app.startWakeuper(1);
                        }
                    }
                } else {
                    app.setAccountHasAudioCode(false);
                }
            } catch (Exception e) {
                Log.e("USER-AUDIO-CODE", e.getMessage());
            }
        });
    }

    /**
     * Must be called on the UI thread. refreshNewCache reaches it through
     * ThreadUtils.runOnUiThread.
     */
    protected void setOnMainLoading() {
        mainLoadingDialog.show();
    }

    protected void setOffMainLoading() {
        mainLoadingDialog.dismiss();
    }

    // 更新所有的笔记缓存
    protected void refreshNewCache() {
        // Does blocking network work and must run off the UI thread. It needs the user field set
        // by the getUserBasic callback in doBusiness; the token in force (app.getToken()) is sent.
        try {
            ThreadUtils.runOnUiThread(this::setOnMainLoading);
            Log.i("CacheNavList", "更新Nav节点缓存");

            // Paired with unlockLoading in the finally block, so the lock is released even when a
            // step throws.
            app.lockLoading();
            // 更新笔记列表
            initOrRefreshNoteList(user);
            // 获取更新的数据
            SharedPreferences preference = app.getSharedPreference();
            // Time of the last server sync, saved by this method. A value of 0 means the cache was
            // never filled.
            long backendTs = preference.getLong("backend_ts", 0);
            long now = System.currentTimeMillis();
            // 距离上次更新超过两周则分片获取
            boolean isFetchAll =
                    (now - backendTs) > 1000 * 60 * 60 * 24 * 7 * 2;
            String token = app.getToken();
            String databaseName = app.getDefaultDbName();
            // add nav节点数据
            List<Map<String, Object>> allNavItems = new ArrayList<>();
            long newBackendTs;
            // backend_ts 0 takes a full partitioned fetch. A sync older than two weeks takes a
            // partitioned fetch of changes since backend_ts. Otherwise one request returns the
            // changed navs.
            if (backendTs == 0) {
                Log.i("GET-ALL-NAVS", "分片获取全量节点");
                // 分片获取全量更新
                String payload = String.format("{\"database-name\": \"%s\", \"device\": \"android\"}", databaseName);
                Map<String, Object> partitionMap = HttpUtils.post(app.getApi("get_all_note_partitions"), payload, Collections.singletonMap("X-Functor-Api-Token", token), Map.class);
                List<List<Map<String, Object>>> partitions = (List<List<Map<String, Object>>>) partitionMap.get("partitions");
                int partitionSize = partitions.size();
                // The progress total is partitions + 1, and the first step is shown before any
                // partition is fetched. With 3 partitions it shows 1/4, then 2/4, 3/4 and 4/4 as
                // each one completes.
                mainLoadingDialog.setProgressRateWithText(partitionSize + 1, 1);
                long apiBackendTs = 0;
                for (int n = 0; n < partitions.size(); n++) {
                    List<Map<String, Object>> note_ids = partitions.get(n);
                    String body = String.format("{\"database-name\": \"%s\", \"partition\":%s, \"device\": \"android\"}", databaseName, GsonUtils.toJson(note_ids));
                    Map<String, Object> map =
                            HttpUtils.post(app.getApi("get_navs_by_note_partition"), body, Collections.singletonMap("X-Functor-Api-Token", token), Map.class);
                    List<Map<String, Object>> partitionNavs = (List<Map<String, Object>>) map.get("partition-navs");
                    // The timestamp from the last partition's reply is the one kept. With zero
                    // partitions it stays 0, so 0 is saved and the next refresh does a full fetch
                    // again.
                    apiBackendTs = (Long) map.get("backend-ts");
                    allNavItems.addAll(partitionNavs);
                    // 设置进度状态
                    mainLoadingDialog.setProgressRateWithText(partitionSize + 1, n + 2);
                }
                newBackendTs = apiBackendTs;
            } else if (isFetchAll) {
                Log.i("GET-ALL-NAVS", "分片获取近期更新节点");
                // 分片获取一段时间的更新
                String payload = String.format("{\"database-name\": \"%s\", \"device\": \"android\", \"backend-ts\": %d}", databaseName, backendTs);
                Map<String, Object> partitionMap = HttpUtils.post(app.getApi("get_note_partitions"), payload, Collections.singletonMap("X-Functor-Api-Token", token), Map.class);
                List<List<Map<String, Object>>> partitions = (List<List<Map<String, Object>>>) partitionMap.get("partitions");
                int partitionSize = partitions.size();
                mainLoadingDialog.setProgressRateWithText(partitionSize + 1, 1);
                long apiBackendTs = 0;
                for (int n = 0; n < partitions.size(); n++) {
                    List<Map<String, Object>> note_ids = partitions.get(n);
                    String body = String.format("{\"database-name\": \"%s\", \"partition\":%s, \"device\": \"android\"}", databaseName, GsonUtils.toJson(note_ids));
                    Map<String, Object> map =
                            HttpUtils.post(app.getApi("get_navs_by_note_partition"), body, Collections.singletonMap("X-Functor-Api-Token", token), Map.class);
                    List<Map<String, Object>> partitionNavs = (List<Map<String, Object>>) map.get("partition-navs");
                    apiBackendTs = (Long) map.get("backend-ts");
                    allNavItems.addAll(partitionNavs);
                    // 设置进度状态
                    mainLoadingDialog.setProgressRateWithText(partitionSize + 1, n + 2);
                }
                newBackendTs = apiBackendTs;
            } else {
                Log.i("GET-ALL-NAVS", "获取近期更新节点");
                // 获取当前更新节点
                String payload = String.format("{\"database-name\": \"%s\", \"backend-ts\": %d, \"device\": \"android\"}", databaseName, backendTs);
                Map<String, Object> results = HttpUtils.post(app.getApi("get_all_navs_api"), payload, Collections.singletonMap("X-Functor-Api-Token", token), Map.class);
                allNavItems = (List<Map<String, Object>>) results.get("all-nav-list");
                // A single request returns the changed navs together with the new timestamp.
                newBackendTs = (Long) results.get("backend-ts");
            }

            SharedPreferences.Editor editor = preference.edit();
            // The new timestamp is saved before the navs are converted and written to the cache.
            editor.putLong("backend_ts", newBackendTs);
            editor.apply();

            List<OnlineNavModel> refreshedNavItems;
            // The note last opened in the editor keeps only navs marked as from-r2d2 or flagged
            // deleted. Navs of other notes are all kept. The id is then cleared, so this filter
            // applies once.
            if (app.getLastInNoteId() != null) {
                // 上次进入的笔记只保留来自r2d2的节点或已删除的节点
                refreshedNavItems = allNavItems
                        .stream()
                        .map(OnlineNavModel::createFromApiResult)
                        .filter(nav -> {
                            if (nav.getNoteId().equals(app.getLastInNoteId())) {
                                // Compares the raw properties string exactly, so the from-r2d2
                                // marker must match this encoding character for character.
                                return nav.getProperties().equals("[\"^ \",\"~:from-r2d2\",true]") ? true : nav.getDelete();
                            } else {
                                return true;
                            }
                        }).collect(Collectors.toList());
                app.setLastInNoteId(null);
            } else {
                refreshedNavItems = allNavItems
                        .stream()
                        .map(OnlineNavModel::createFromApiResult)
                        .collect(Collectors.toList());
            }

            // 上次没更新过才进入这个init，否则都是replace
            if (backendTs == 0) {
                navRepo.initAll(refreshedNavItems, () -> app.lockCacheLoading(), () -> app.unlockCacheLoading());
            } else {
                navRepo.replaceNavs(refreshedNavItems, () -> app.lockCacheLoading(), () -> app.unlockCacheLoading());
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("CacheNavList", e.getMessage(), e);
        } finally {
            app.unlockLoading();
        }
        // Runs after the finally block, so the loading dialog is hidden on both success and
        // failure.
        ThreadUtils.runOnUiThread(this::setOffMainLoading);
    }

    /**
     * Handles a launcher shortcut recorded in app. Each known id opens its screen on the UI
     * thread, and unknown ids are ignored.
     */
    protected void onShortcut() {
        if (app.getShortcutId() != null) {
            // 处理完后置为null，防止反复处理事件
            switch (app.getShortcutId()) {
                case "shortcut_quick_input" -> ThreadUtils.runOnUiThread(this::quickInput);
                case "shortcut_search" -> ThreadUtils.runOnUiThread(this::gotoSearch);
                case "shortcut_daily" -> ThreadUtils.runOnUiThread(this::createOrIntoDailyNote);
                default -> {
                }
            }
            // Cleared after dispatch, so a later resume does not run the same shortcut again.
            app.setShortcutId(null);
        }
    }

    protected void gotoSearch() {
        startActivity(new Intent(this, SearchActivity.class));
    }

    // 跳转到每日笔记
    protected void createOrIntoDailyNote() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = simpleDateFormat.format(date);
        // 判断当天的每日笔记
        OnlineNoteModel item = app.getNoteListAdapter()
                .getAllItems()
                .stream()
                .filter(noteModel -> noteModel.getTitle().equals(dateStr))
                .findFirst().orElse(null);
        if (item != null) {
            // 存在直接跳转过去
            app.setNavTreeModel(new OnlineNavTreeModel());
            Intent intent = new Intent(this, OnlineNoteActivity.class);
            intent.putExtra("NOTE_ID", item.getId());
            intent.putExtra("NOTE_TITLE", item.getTitle());
            startActivity(intent);
        } else {
            // 通过multiFeatureButtonService创建
            multiFeatureButtonService.addNoteCore(dateStr);
        }
    }

    /**
     * 重新请求首页的时候，需要做的一些操作
     */
    protected void actionOnResume() {
        // 删除笔记
        String resumeKey = app.getResumeActionKey();
        if (resumeKey == null) {
            return;
        }
        if (resumeKey.startsWith("resume_action_delete_note_")) {
            String deletedNoteId = resumeKey
                    .replace("resume_action_delete_note_", "");
            deleteNoteItem(deletedNoteId);
        }
        app.clearResumeActionKey();
    }

    protected void refreshOnResume() {
        // The three steps run in order on one background looper. A shortcut or pending deletion is
        // therefore handled only after the cache refresh returns.
        ThreadUtils.onThreadLooper(() -> {
            refreshNewCache();
            onShortcut();
            actionOnResume();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Other screens can set this app flag to skip the refresh on the next return here.
        if (!app.isNoNeedRefreshMain()) {
            refreshOnResume();
        }
        if (!app.isAlive()) {
            app.connect2OT();
        }
        // 添加ping事件: 0 良好, 1 一般, 2 较差
        app.setPingEventHandler(state -> runOnUiThread(() -> {
            switch (state) {
                case WsPingEventHandler.ONLINE -> onlineStateDot.setColorFilter(Color.parseColor("#95de64"));
                case WsPingEventHandler.PENDING -> onlineStateDot.setColorFilter(Color.parseColor("#FF7E43"));
                case WsPingEventHandler.OFFLINE -> onlineStateDot.setColorFilter(Color.parseColor("#ED5565"));
            }
        }));
    }

    @Override
    public void onBackPressed() {
        // Back opens the home screen instead of finishing, so this activity stays in its task.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    // 在before内实现自定义的初始化行为
    protected void beforeCreate() {
    }

    @Override
    public int bindLayout() {
        // Layout resource this activity binds.
        return R.layout.activity_online_main;
    }

    @Override
    public void onDebouncingClick(View view) {

    }

}
