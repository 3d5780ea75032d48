/*
 * Chat-style quick-note screen. Each typed message appears as a user bubble with an instant canned
 * reply, and is stored as a temporary child of ROOT in the latest daily note, then posted to the
 * quick-input API or saved offline. Messages starting with /qa go to a QA service instead, and its
 * answers are fetched when history loads and merged into the list by record id. initData builds
 * repositories, the adapter and the speech recognizer, initView looks up views, and doBusiness,
 * which needs both, wires every handler. Dictated text, uploaded gallery images and camera images
 * all end in the input box and go out through the same send button.
 */
package com.evtevik.hulunote;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evtevik.base.BaseActivity;
import com.evtevik.hulunote.adapter.R2D2ChatListAdapter;
import com.evtevik.hulunote.adapter_model.PopupMenuItem;
import com.evtevik.hulunote.db.modal.OnlineNavModel;
import com.evtevik.hulunote.db.modal.OnlineNavTreeModel;
import com.evtevik.hulunote.db.modal.OnlineNoteModel;
import com.evtevik.hulunote.db.modal.R2D2ChatItem;
import com.evtevik.hulunote.db.repository.OnlineNavRepository;
import com.evtevik.hulunote.db.repository.OnlineNoteRepository;
import com.evtevik.hulunote.db.repository.R2D2ChatItemRepository;
import com.evtevik.hulunote.service.PopupViewService;
import com.evtevik.hulunote.service.guides.GuideR2D2Service;
import com.evtevik.hulunote.utils.CameraCallbackUtils;
import com.evtevik.hulunote.utils.IFlytekJsonParser;
import com.evtevik.hulunote.utils.ImageSelectorCallbackUtils;
import com.evtevik.hulunote.view.NiceImageView;
import com.evtevik.hulunote.view.ProgressDialog;
import com.evtevik.utilcode.util.HandlerUtil;
import com.evtevik.utilcode.util.HttpUtils;
import com.evtevik.utilcode.util.ThreadUtils;
import com.evtevik.utilcode.util.ToastUtils;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.util.ResourceUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Most fields are views and repositories set once. state, quoteNavId, historyPage, isToolShow and
 * afterStopFunc are the mutable state shared between click handlers and async callbacks.
 */
public class R2D2Activity extends BaseActivity {

    /**
     * Values of state. STATE_R2D2 gives canned replies and quick-note saving. STATE_CHATGPT sends
     * every message to the QA service as if it had the /qa prefix.
     */
    public static final int STATE_R2D2 = 0;
    public static final int STATE_CHATGPT = 1;

    private SharedPreferences preferences;

    private GlobalContextApplication app;

    private TextView titleView;
    private ImageButton backButton;
    private NiceImageView audioButton;

    private NiceImageView menuButton;
    private SwipeRefreshLayout refreshLayout;

    private RecyclerView chatList;

    private ImageView titleSwitcher;

    private EditText inputText;

    private Button sendButton;
    private NiceImageView toolButton;

    private ConstraintLayout quoteView;
    private TextView quoteText;

    private ImageButton quoteDeleteButton;

    private ConstraintLayout toolPanel;

    private ImageButton toolImageButton;

    private ImageButton toolCameraButton;

    private ImageButton toolAudioButton;

    private OnlineNavRepository navRepo;

    private OnlineNoteRepository noteRepo;

    private R2D2ChatItemRepository r2d2Repo;

    private R2D2ChatListAdapter adapter;

    /**
     * Canned replies. The send handler picks one at random for each message, so the list size
     * bounds the random index.
     */
    private List<String> receiveMessages;

    private boolean isToolShow = false;

    /**
     * Last history page loaded. It starts at 1 for the initial load and grows only when
     * pull-to-refresh returns a non-empty page.
     */
    private int historyPage = 1;

    /**
     * Nav id of the quoted record, or null when no quote is shown. The next quick note sends it as
     * its parent id, and it is cleared after that save.
     */
    private String quoteNavId;

    /**
     * Current reply mode, read by the send and tool handlers. The menu only sets it to STATE_R2D2.
     */
    private int state = STATE_R2D2;

    // 语音听写对象
    private SpeechRecognizer speechRecognizer;
    // 语音听写UI

    private ProgressDialog progressDialog;
    // 用HashMap存储听写结果
    private HashMap<String, String> recognizerResult =
            new LinkedHashMap<String, String>();

    /**
     * Engine selector read by setParam. The value local also adds the on-device resource paths.
     */
    private String engineType;

    private InitListener initListener;

    private RecognizerListener recognizerListener;

    /**
     * Runs when dictation ends or fails. The audio button sets it to restart voice wakeup when it
     * had to stop wakeup first. It is never reset to null afterwards.
     */
    private Runnable afterStopFunc;

    /**
     * Read from the setting_name preferences. When true, doBusiness clicks the audio button 500 ms
     * after setup.
     */
    boolean audioImmediately;

    /**
     * When true, the final dictation chunk triggers an automatic send.
     */
    boolean recordImmediately;

    /**
     * Both launchers are registered in initData because the activity result API only accepts
     * registration before the activity is started.
     */
    private ActivityResultLauncher<ImageSelectorCallbackUtils.Callback> imageSelectorLauncher;

    private ActivityResultLauncher<CameraCallbackUtils.Film> cameraResultLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Clicks are wired view by view in doBusiness, so this hook stays empty.
     */
    @Override
    public void onDebouncingClick(View view) {

    }

    /**
     * Builds non-view state: repositories, an empty adapter, canned replies, voice preferences,
     * and the recognizer with its listeners. Views are looked up separately in initView.
     */
    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
        app = (GlobalContextApplication) getApplication();
        navRepo = OnlineNavRepository.getInstance();
        r2d2Repo = R2D2ChatItemRepository.getInstance();
        noteRepo = OnlineNoteRepository.getInstance();
        adapter = new R2D2ChatListAdapter(this, new LinkedList<>());

        receiveMessages = Arrays.asList("很不错👍~",
                "继续加油✍️~",
                "你真行🤠",
                "灵感不错✌️~",
                "真棒哦👍~",
                "每天都有进步🧐~",
                "机制如你🤓~",
                "Just do it🦾~",
                "已记录到每日笔记❤️～");

        // 获取语音输入偏好
        preferences = getSharedPreferences("setting_name", MODE_PRIVATE);
        audioImmediately = preferences.getBoolean("setting_audio_wakeup_start_record", false);
        recordImmediately = preferences.getBoolean("setting_audio_input_immediately", false);

        // Init callback for the recognizer. Any non-zero code counts as a failed start and is
        // reported with a hint to check the recording permission.
        initListener = code -> {
            Log.i("AUDIO_RECORD", "初始化Code：" + code);
            if (code != 0) {
                ToastUtils.showShort("初始化语音记录失败，请检查录音权限是否开启");
            }
        };

        // One listener is created here and reused for every dictation session.
        recognizerListener = createRecognizerListener();

        // The audio handler checks this field for null before each use.
        speechRecognizer = SpeechRecognizer
                .createRecognizer(this, initListener);

        engineType = "cloud";

        // The launch calls pass in a callback or a Film that does the real work, so these result
        // lambdas do nothing.
        imageSelectorLauncher = registerForActivityResult(new ImageSelectorCallbackUtils.TakeImage(), result -> {

        });

        cameraResultLauncher = registerForActivityResult(new CameraCallbackUtils.TakePicture(), result -> {

        });
    }

    /**
     * Listener shared by all dictation sessions. It streams recognized text into the input box. On
     * end of speech or on error it dismisses the progress dialog and runs afterStopFunc.
     */
    private RecognizerListener createRecognizerListener() {
        return new RecognizerListener() {
            public static final String TAG = "AUDIO_RECORD";

            @Override
            public void onVolumeChanged(int i, byte[] bytes) {
                Log.i(TAG, "正在说话，音量大小: " + i);
            }

            @Override
            public void onBeginOfSpeech() {
                ToastUtils.showShort("开始语音输入...");
            }

            @Override
            public void onEndOfSpeech() {
                ToastUtils.showShort("说话结束");
                // progressDialog is created in initView, which must have run before any session
                // starts.
                progressDialog.dismiss();

                if (afterStopFunc != null) {
                    afterStopFunc.run();
                }
            }

            @Override
            public void onResult(RecognizerResult recognizerResult, boolean b) {
                // Each chunk is parsed from the SDK's JSON and appended, and the cursor moves to
                // the end, so partial results build up in arrival order.
                String text = IFlytekJsonParser.parseIatResult(recognizerResult.getResultString());
                inputText.append(text);
                inputText.setSelection(inputText.length());

                // The auto-send waits for the last chunk. An empty input makes this click a no-op.
                if (b && recordImmediately) {
                    sendButton.performClick();
                }
            }

            @Override
            public void onError(SpeechError e) {
                ToastUtils.showShort("语音输入发生错误");
                progressDialog.dismiss();

                if (afterStopFunc != null) {
                    afterStopFunc.run();
                }
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {
                // 会话id事件
                if (20001 == i) {
                    String sid = bundle.getString("session_id");
                    Log.d(TAG, "session id =" + sid);
                }
            }
        };
    }

    /**
     * Looks up every view by id. Handlers are attached later in doBusiness, which needs these
     * fields to be set.
     */
    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        titleView = findViewById(R.id.r2d2_title);
        backButton = findViewById(R.id.r2d2_back_button);
        audioButton = findViewById(R.id.r2d2_audio_input_button);
        toolButton = findViewById(R.id.r2d2_tool_button);
        sendButton = findViewById(R.id.r2d2_send_button);
        inputText = findViewById(R.id.r2d2_text_input);
        toolPanel = findViewById(R.id.r2d2_tool_panel);
        quoteView = findViewById(R.id.r2d2_quote_view);
        quoteText = findViewById(R.id.r2d2_quote_text);
        quoteDeleteButton = findViewById(R.id.r2d2_delete_quote_button);
        titleSwitcher = findViewById(R.id.r2d2_switcher);

        menuButton = findViewById(R.id.r2d2_menu_button);
        refreshLayout = findViewById(R.id.r2d2_chat_main);
        chatList = findViewById(R.id.r2d2_chat_list);

        toolImageButton = findViewById(R.id.r2d2_tool_image_button);
        toolAudioButton = findViewById(R.id.r2d2_pure_audio_button);
        toolCameraButton = findViewById(R.id.r2d2_tool_camera_button);

        // Shown while dictating, and dismissed by the recognizer listener when speech ends or an
        // error occurs.
        progressDialog = new ProgressDialog.Builder(this)
                .setDescText("语音输入中...")
                .setDescTextColor(Color.WHITE)
                .create();

    }

    /**
     * Loads the first history page and attaches all list, input, menu, voice and tool handlers.
     */
    @Override
    public void doBusiness() {
        chatList.setLayoutManager(new LinearLayoutManager(this));
        chatList.setHasFixedSize(true);
        chatList.setAdapter(adapter);

        // 加载第一页对话数据
        r2d2Repo.getItemsByPage(historyPage, itemList -> {
            // The same prepend call is used when refresh loads older pages.
            adapter.addItemsFromFirst(itemList);

            // QA results for the loaded items are fetched off the UI thread. Questions that
            // already have a feedback item are skipped there.
            ThreadUtils.onThreadLooper(() -> checkAndGetChatGPTResult(itemList));

            scrollToLast();
        });

        backButton.setOnClickListener(v -> {
            onBackPressed();
        });

        // Input键盘回车发送
        inputText.setOnKeyListener((view, i, keyEvent) -> {
            // Only the key-up of Enter sends, so one press sends once. The key-down returns false
            // and gets normal handling.
            if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                sendButton.performClick();
                return true;
            }

            return false;
        });

        titleSwitcher.setVisibility(View.GONE);

        menuButton.setOnClickListener(v -> {
            // Menu with two entries: switch to R2D2 mode, and export, which only shows a toast.
            PopupViewService.getInstance().showPopup(v, Arrays.asList(new PopupMenuItem(R.drawable.r2d2, "切换R2D2模式") {
                @Override
                public void onPopupClick(View v) {
                    state = STATE_R2D2;
                    titleView.setText("R2D2");
                    ToastUtils.showShort("已切换至R2D2模式");
                }
            }, new PopupMenuItem(R.drawable.export1, "导出记录") {
                @Override
                public void onPopupClick(View v) {
                    ToastUtils.showShort("敬请期待");
                }
            }), 0, 0);
        });

        audioButton.setOnClickListener(v -> {
            // Dictation needs an audio authorization code on the account. Without one, the button
            // only shows a toast.
            if (!app.isAccountHasAudioCode()) {
                ToastUtils.showShort("语音输入需要激活语音授权码");
                return;
            }

            if (speechRecognizer == null) {
                Log.e("AUDIO_RECORD", "听写对象创建失败");
                return;
            }

            // 如果唤醒正在运作，先暂停
            if (app.isFrontVoiceWakeupStarted()) {
                app.stopWakeuper();

                afterStopFunc = () -> app.startWakeuper(1);
            }

            // Clears the previous results and reapplies every recognizer parameter before each
            // session.
            recognizerResult.clear();
            setParam();
            progressDialog.show();
            // 开始讲话
            speechRecognizer.startListening(recognizerListener);
        });

        // Shared send path for the send button, the Enter key, auto-send after dictation, and
        // image uploads. It returns at once when the input box is empty.
        sendButton.setOnClickListener(v -> {
            if (inputText.getText().length() == 0) {
                return;
            }

            // 获得输入框文本，清除输入框文本
            String userInput = inputText.getText().toString();
            inputText.setText("");

            // 创建UserItem
            R2D2ChatItem userItem = new R2D2ChatItem();
            userItem.setId(UUID.randomUUID().toString());
            userItem.setUser(true);
            userItem.setContent(userInput);
            userItem.setCreatedAtUnix(System.currentTimeMillis());
            userItem.setUpdatedAtUnix(System.currentTimeMillis());
            // Flags the item as a QA question either by the /qa prefix or by QA mode.
            // checkAndGetChatGPTResult later filters items on this flag.
            userItem.setChatGPT(userInput.startsWith("/qa") || state == STATE_CHATGPT);

            adapter.addItem(userItem);
            scrollToLast();

            // 自动化回复处理
            if (!userInput.startsWith("/qa") && state != STATE_CHATGPT) {
                R2D2ChatItem receiveItem = new R2D2ChatItem();
                receiveItem.setId(UUID.randomUUID().toString());
                receiveItem.setUser(false);
                // For example, with nine replies nextInt(9) yields 0 to 8, which is always a valid
                // index.
                receiveItem.setContent(receiveMessages.get(new Random().nextInt(receiveMessages.size())));
                // The reply's timestamps are 10 ms after the user's, so the reply is always dated
                // after the question.
                receiveItem.setCreatedAtUnix(System.currentTimeMillis() + 10);
                receiveItem.setUpdatedAtUnix(System.currentTimeMillis() + 10);

                // 模拟回复延时
                HandlerUtil.createOSHandler(() -> {
                    adapter.addItem(receiveItem);
                    scrollToLast();
                }).sendEmptyMessageDelayed(0, 300L);

                // Must run before quoteNavId is cleared, because insertInputCache synchronously
                // reads that field and quoteText to set the quote on the user item.
                saveInputToQuick(userItem, receiveItem, quoteNavId);
                quoteView.setVisibility(View.GONE);
                quoteNavId = null;
            } else {
                // The QA branch leaves any quote in place. The waiting reply shows at once, and
                // sendChatGptRequest stores both items.
                R2D2ChatItem receiveItem = new R2D2ChatItem();
                receiveItem.setId(UUID.randomUUID().toString());
                receiveItem.setUser(false);
                receiveItem.setContent("已提交QA，请稍等哦～");
                receiveItem.setCreatedAtUnix(System.currentTimeMillis() + 10);
                receiveItem.setUpdatedAtUnix(System.currentTimeMillis() + 10);
                adapter.addItem(receiveItem);

                scrollToLast();

                sendChatGptRequest(userItem.getContent(), userItem, receiveItem);
            }
        });

        quoteView.setVisibility(View.GONE);

        quoteDeleteButton.setOnClickListener(v -> {
            quoteView.setVisibility(View.GONE);
            quoteNavId = null;
        });

        // Loads the next older page. historyPage advances only when that page has items, so an
        // empty result asks for the same page number again next time. The spinner stops either
        // way.
        refreshLayout.setOnRefreshListener(() -> r2d2Repo.getItemsByPage(historyPage + 1, (itemList) -> {
            if (!itemList.isEmpty()) {
                historyPage++;
                adapter.addItemsFromFirst(itemList);
            }
            refreshLayout.setRefreshing(false);
        }));

        // 默认关闭工具选项面板
        toolPanel.setVisibility(View.GONE);

        // Toggles the tool panel, and isToolShow mirrors its visibility. QA mode blocks the
        // toggle.
        toolButton.setOnClickListener(v -> {
            if (state == STATE_CHATGPT) {
                ToastUtils.showShort("QA模式下暂没有额外工具");
                return;
            }

            if (isToolShow) {
                toolPanel.setVisibility(View.GONE);
                isToolShow = false;
            } else {
                toolPanel.setVisibility(View.VISIBLE);
                isToolShow = true;
            }
        });

        toolAudioButton.setOnClickListener(v -> {
            ToastUtils.showShort("暂时未实现");
        });

        toolImageButton.setOnClickListener(v -> {
            ImageSelectorCallbackUtils.Callback callback = result -> {
                // Copies the picked image into a tmp folder under the app's external documents
                // directory. It then uploads the copy off the UI thread and sends the returned
                // file name as an img tag.
                ContentResolver contentResolver = getContentResolver();

                // 定义图片保存的临时目录和文件路径
                String imagePreviewDir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/tmp/hulunote/";
                // A random UUID file name keeps separate picks from overwriting each other.
                String imagePreviewPath = imagePreviewDir + UUID.randomUUID().toString() + ".png";

                File imagePreviewDirFile = new File(imagePreviewDir);
                File imagePreviewFile = new File(imagePreviewPath);

                // 如果保存的目录不存在，创建临时目录
                if (!imagePreviewDirFile.exists()) {
                    imagePreviewDirFile.mkdirs();
                }

                try {
                    // 保存图片到本地
                    imagePreviewFile.createNewFile();

                    // Copies the image in 1 KB chunks until read returns -1.
                    InputStream inputStream = contentResolver.openInputStream(result);
                    FileOutputStream fileOutputStream = new FileOutputStream(imagePreviewFile);

                    byte[] buffer = new byte[1024];
                    int length;

                    while ((length = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, length);
                    }

                    inputStream.close();
                    fileOutputStream.close();

                    // The upload runs off the UI thread. Only the input update and the send go
                    // back to it.
                    ThreadUtils.onThreadLooper(() -> {
                        try {
                            String url = app.getApi("files_upload_api");

                            // 上传图片
                            Map<String, String> headers = Collections.singletonMap("X-Functor-Api-Token", app.getToken());
                            // The response is read as a raw Map, and data.filename becomes the img
                            // src.
                            Map<String, Map<String, String>> resp = HttpUtils.uploadImage(url, imagePreviewFile, headers, Map.class);

                            // Expects {"data":{"filename":...}}. A missing key throws inside the
                            // try, and the user is told, as when the upload fails.
                            String imageHtml = String.format("<img src=\"%s\">", resp.get("data").get("filename"));

                            // 上传图片成功后，直接发送
                            runOnUiThread(() -> {
                                // Setting the text and clicking send routes the image through the
                                // normal send path, so it is saved as a quick note like typed
                                // text.
                                inputText.setText(imageHtml);
                                sendButton.performClick();
                            });
                        } catch (Exception e) {
                            Log.e("ImageUpload", e.getMessage());
                            ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).show("在线快捷记录失败");
                        } finally {
                            // 上传完成后，删除图片文件
                            imagePreviewFile.delete();
                        }
                    });
                } catch (Exception e) {
                    // A failure while copying the file, before any upload starts, shows the
                    // exception message.
                    Log.e("ImageUpload: copy file error", e.getMessage());
                    ToastUtils.showShort(e.getMessage());
                }
            };

            imageSelectorLauncher.launch(callback);
        });

        // Creates a target path, gives the camera its content Uri, then uploads that same file and
        // deletes it, following the same steps as the gallery path.
        toolCameraButton.setOnClickListener(v -> {
            String imagePreviewDir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/tmp/hulunote/";
            String imagePreviewPath = imagePreviewDir + UUID.randomUUID().toString() + ".png";
            File parentDir = new File(imagePreviewDir);

            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }

            File targetFile = new File(imagePreviewPath);
            // 获取 Uri
            Uri uri = FileProvider.getUriForFile(
                    this,
                    "com.evtevik.hulunote.fileprovider",
                    targetFile);

            // Film pairs the output Uri with the work to run after the picture is taken: uploading
            // targetFile and sending its img tag.
            CameraCallbackUtils.Film film = new CameraCallbackUtils.Film(uri, result -> {
                ThreadUtils.onThreadLooper(() -> {
                    try {
                        String url = app.getApi("files_upload_api");

                        // 上传图片
                        Map<String, String> headers = Collections.singletonMap("X-Functor-Api-Token", app.getToken());
                        Map<String, Map<String, String>> resp = HttpUtils.uploadImage(url, targetFile, headers, Map.class);

                        String imageHtml = String.format("<img src=\"%s\">", resp.get("data").get("filename"));

                        // 上传图片成功后，直接发送
                        runOnUiThread(() -> {
                            inputText.setText(imageHtml);
                            sendButton.performClick();
                        });
                    } catch (Exception e) {
                        Log.e("ImageUpload", e.getMessage());
                        ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).show("在线快捷记录失败");
                    } finally {
                        // 上传完成后，删除图片文件
                        targetFile.delete();
                    }
                });
            });

            // Launch failures are caught here. A message containing Permission Denial shows the
            // camera-permission toast, and any other failure shows a generic one.
            try {
                cameraResultLauncher.launch(film);
            } catch (Throwable e) {
                if (e.getMessage() != null && e.getMessage().contains("Permission Denial")) {
                    ToastUtils.make().setTextColor(Color.RED).setGravity(Gravity.CENTER, 0, 0).show("未开启相机的权限，无法打开相机");
                } else {
                    ToastUtils.make().setTextColor(Color.RED).setGravity(Gravity.CENTER, 0, 0).show("无法打开相机");
                }
            }
        });

        // Waits 500 ms before starting dictation when the wakeup preference asks for it.
        if (audioImmediately) {
            HandlerUtil.createOSHandler(() -> {
               audioButton.performClick();
            }).sendEmptyMessageDelayed(0, 500L);
        }

        // 新手显示相关引导图
        new GuideR2D2Service(this).showGuide(titleSwitcher, menuButton, toolButton);

        // Debug hook: clears this activity's own getPreferences store, not the setting_name file.
        // The toast reports this as resetting the guide state.
        titleView.setOnLongClickListener(v -> {
            SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
            editor.clear();
            editor.apply();

            ToastUtils.showShort("DEBUG:已清理新手引导状态");
            return true;
        });
    }

    /**
     * Runs off the UI thread. It fetches all QA results with one request. For each loaded QA
     * question that has no feedback item yet, it builds one from the matching result, stores it,
     * and shows it on the UI thread. Any failure, including a network error, ends in a single
     * toast.
     */
    public void checkAndGetChatGPTResult(List<R2D2ChatItem> itemList) {
        List<R2D2ChatItem> chatgptItemList =
            itemList.stream().filter(item -> item.getChatGPT() != null && item.getChatGPT()).collect(Collectors.toList()
        );

        try {
            Map resp = HttpUtils.post(
                    app.getApi("get_chatgpt_result_api"),
                    "{\"platform\":\"main-service\"}",
                    Map.of("X-Functor-Api-Token", app.getToken()), Map.class);

            List<Map<String, String>> results = (List<Map<String, String>>) resp.get("results");

            if (results == null || results.isEmpty()) {
                return;
            }

            for (R2D2ChatItem chatgptItem : chatgptItemList) {
                // replace removes every /qa, not only the prefix. For example, /qa hello becomes
                // hello, which is compared with each result's content.
                String question = chatgptItem.getContent().replace("/qa", "").trim();

                // 如果是AI回复，跳过
                if (question.startsWith("QA消息反馈：")) {
                    continue;
                }

                // An answered question already has a feedback item whose content starts with the
                // prefix plus the question, so no new item is made. Only the items passed in are
                // searched.
                R2D2ChatItem targetFeedbackItem = chatgptItemList.stream().filter(item ->
                        item.getContent().startsWith(String.format("QA消息反馈：%s", question))).findFirst().orElse(null
                );

                if (targetFeedbackItem != null) {
                    continue;
                }

                String uuid = null;
                String chatgpt_result = null;

                // The first result whose content equals the question wins. Its record id becomes
                // the item id, so addOrUpdateChatGPTResult updates an existing bubble instead of
                // adding a duplicate.
                for (Map<String, String> result : results) {
                    if (result.get("chatgpt-message-record/content").equals(question)) {
                        uuid = result.get("chatgpt-message-record/record-id");
                        chatgpt_result = result.get("chatgpt-message-record/result");

                        // A matched record with no result still gets a placeholder, so the
                        // question counts as answered.
                        if (chatgpt_result == null) {
                            chatgpt_result = "<结果未成功接收记录>";
                        }

                        break;
                    }
                }

                // chatgpt_result stays null only when no result matched, and then nothing is
                // added.
                if (chatgpt_result != null) {
                    // For example, question hello with result hi gives the prefix, hello, a blank
                    // line, then hi.
                    String content = String.format("QA消息反馈：%s\n\n%s", question, chatgpt_result);

                    R2D2ChatItem chatgptReceiveItem = new R2D2ChatItem();
                    chatgptReceiveItem.setId(uuid);
                    chatgptReceiveItem.setUser(false);
                    chatgptReceiveItem.setContent(content);
                    chatgptReceiveItem.setCreatedAtUnix(System.currentTimeMillis());
                    chatgptReceiveItem.setUpdatedAtUnix(System.currentTimeMillis());
                    chatgptReceiveItem.setChatGPT(true);

                    // Stored before display, so the next history load finds this feedback item and
                    // skips the question.
                    r2d2Repo.insert(chatgptReceiveItem);

                    ThreadUtils.runOnUiThread(() -> {
                        addOrUpdateChatGPTResult(chatgptReceiveItem, false);
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.make().setTextColor(Color.RED).setGravity(Gravity.CENTER, 0, 0).show("获取QA结果信息错误，请检查网络连接");
        }
    }

    /**
     * Appends a user item and its reply, then scrolls to the end.
     */
    public void refreshData(R2D2ChatItem userItem, R2D2ChatItem responseItem) {
        adapter.addItem(userItem);
        adapter.addItem(responseItem);

        scrollToLast();
    }

    /**
     * Resolves a nav to its note through two nested async lookups. It resets the shared nav tree
     * model, then opens the note screen with the note's id and title.
     */
    public void gotoNavNote(String navId) {
        navRepo.getNavById(navId, (nav) -> {
            String noteId = nav.getNoteId();

            noteRepo.getNoteById(noteId, (note) -> {
                String noteTitle = note.getTitle();

                app.setNavTreeModel(new OnlineNavTreeModel());

                Intent intent = new Intent(this, OnlineNoteActivity.class);
                intent.putExtra("NOTE_ID", noteId);
                intent.putExtra("NOTE_TITLE", noteTitle);

                startActivity(intent);
            });
        });
    }

    /**
     * Sets the quote used by the next quick note, shows it above the input, and forces the soft
     * keyboard open.
     */
    public void addQuote(String navId, String content) {
        this.quoteNavId = navId;
        quoteText.setText(content);
        quoteView.setVisibility(View.VISIBLE);

        inputText.requestFocus();

        InputMethodManager imm = (InputMethodManager) inputText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                0); // 表示状态栏显示输入法
    }

    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
    }

    /**
     * The guard avoids scrolling to position -1 when the list is empty.
     */
    public void scrollToLast() {
        if (adapter.getItemCount() == 0) {
            return;
        }

        chatList.scrollToPosition(adapter.getItemCount() - 1);
    }

    public R2D2ChatListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Popup for a chat bubble. Both entries need a nav id and only show a toast when it is null.
     */
    public void openChatPopupMenu(View target, String navId, String content) {
        PopupViewService service = PopupViewService.getInstance();
        List<PopupMenuItem> items = Arrays.asList(new PopupMenuItem(R.drawable.daily_note, "跳转至笔记") {
            @Override
            public void onPopupClick(View v) {
                if (navId == null) {
                    ToastUtils.showShort("无笔记记录，无法跳转");
                    return;
                }

                gotoNavNote(navId);
            }
        }, new PopupMenuItem(R.drawable.s_note_ref, "引用记录") {
            @Override
            public void onPopupClick(View v) {
                if (navId == null) {
                    ToastUtils.showShort("无笔记记录，无法引用");
                    return;
                }

                addQuote(navId, content);
            }
        });

        service.showPopup(target, items, 0, 0);
    }

    /**
     * Does nothing without a default note database. Otherwise the note is cached locally first.
     * Then, off the UI thread, it is saved offline when app.isAlive() is false, or posted to the
     * quick-input API.
     */
    private void saveInputToQuick(R2D2ChatItem userItem, R2D2ChatItem receiveItem, String currentQuoteNavId) {
        if (!app.isAccountHasDefaultDB()) {
            ToastUtils.showShort("用户未设置默认笔记库");
            return;
        }

        String uuid = UUID.randomUUID().toString();
        String contentHtml = "<p>" + userItem.getContent() + "</p>";
        String quickHtml = contentHtml;

        // 图片以 Markdown 形式上传
        if (userItem.getContent().startsWith("<img src=")) {
            // substring(10, length - 2) drops the 10-character opening up to the first quote mark
            // and the closing quote and bracket. For example, <img src="a.png"> becomes
            // <p>![](a.png)</p>.
            quickHtml = "<p>![](" + userItem.getContent().substring(10, userItem.getContent().length() - 2) + ")</p>";
        }

        // 插入本地缓存
        insertInputCache(uuid, contentHtml, userItem, receiveItem);

        String _contentHtml = quickHtml;

        // 开始上传
        ThreadUtils.onThreadLooper(() -> {
            try {
                String token = app.getToken();
                // JSONObject.quote adds the quotes and escapes the HTML. The same uuid also serves
                // as the id of the locally cached nav.
                String jsonInput = String.format("{\"content-html\": %s, \"uuid\": \"%s\"}", JSONObject.quote(_contentHtml), uuid);

                // With a quote, the body also carries parid, taken from the argument, which the
                // send handler captured before clearing the field.
                if (currentQuoteNavId != null && !currentQuoteNavId.isEmpty()) {
                    jsonInput = String.format("{\"content-html\": %s, \"uuid\": \"%s\", \"parid\": %s}", JSONObject.quote(_contentHtml), uuid, JSONObject.quote(currentQuoteNavId));
                }

                if (!app.isAlive()) {
                    // 离线处理
                    app.saveOfflineQuick(uuid, _contentHtml);
                } else {
                    // 快捷键录入
                    HttpUtils.post(app.getApi("quick_input_api"), jsonInput, Collections.singletonMap("X-Functor-Api-Token", token), Map.class);
                }

            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).show("在线快捷记录失败");
            }
        });
    }

    /**
     * Links the user item to the new nav by uuid and gives the reply an empty nav id. It then
     * stores a temporary nav under ROOT of the most recent daily note, plus both chat items.
     * Without a daily note, nothing is stored.
     */
    private void insertInputCache(String uuid, String contentHtml, R2D2ChatItem userItem, R2D2ChatItem receiveItem) {
        userItem.setNavId(uuid);
        receiveItem.setNavId("");

        if (quoteNavId != null) {
            // quoteNavId is still set here because the send handler clears it only after
            // saveInputToQuick returns.
            userItem.setQuoteText(quoteText.getText().toString());
        }

        // 获取最新的一条每日笔记
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Among notes whose description marks them as daily notes, reduce keeps the one whose
        // title parses to the later date. On a tie, the second note wins. Titles must be in
        // yyyy-MM-dd form, or parsing throws.
        OnlineNoteModel latestDailyNote = app.getNoteListAdapter().getAllItems().stream()
                .filter(note -> note.getDesc().equals("每日笔记"))
                .reduce((a, b) -> {
                    try {
                        if (dateFormat.parse(a.getTitle()).getTime() > dateFormat.parse(b.getTitle()).getTime()) {
                            return a;
                        } else {
                            return b;
                        }
                    } catch (ParseException e) {
                        throw new RuntimeException("不应该出现的情况，若出现，直接报错，后续排查");
                    }
                })
                .orElse(null);

        if (latestDailyNote == null) {
            return;
        }

        // 查询 ROOT 节点
        navRepo.getNoteNavs(latestDailyNote.getId(), (navList) -> {
            // The daily note must have a nav whose content is ROOT, or this callback throws.
            OnlineNavModel rootNav = navList.stream()
                    .filter(nav -> nav.getContent().equals("ROOT"))
                    .findFirst()
                    .orElse(null);

            if (rootNav == null) {
                throw new RuntimeException("数据异常");
            }

            // 获取 ROOT 子节点的最大排序值
            double sameDeepOrder = navList.stream()
                    .filter(nav -> nav.getParentId().equals(rootNav.getId()))
                    .map(OnlineNavModel::getSameDeepOrder)
                    .max(Comparator.naturalOrder())
                    .orElse(100d);

            OnlineNavModel navModel = OnlineNavModel.newNavOfParent(rootNav, "", contentHtml, sameDeepOrder);
            navModel.setId(uuid);
            navModel.setQuickTemp(true); // 标记为快捷输入的临时记录

            // The nav and both chat items are stored only inside this callback, after the ROOT
            // lookup succeeds.
            navRepo.insertNav(navModel, null);
            r2d2Repo.insert(userItem);
            r2d2Repo.insert(receiveItem);
        });
    }

    /**
     * Off the UI thread, it stores both items locally, then posts the question without /qa, using
     * app.getCurrentUuid() as ws-uuid. Answers arrive later through checkAndGetChatGPTResult.
     */
    private void sendChatGptRequest(String question, R2D2ChatItem userItem, R2D2ChatItem receiveItem) {
        ThreadUtils.onThreadLooper(() -> {
           try {
               // 先在本地记录
               r2d2Repo.insert(userItem);
               r2d2Repo.insert(receiveItem);

               // 异步发送到服务端
               String qaMessage = question.replace("/qa", "").trim();
               String requestJson = String.format("{\"ws-uuid\": \"%s\", \"message\": %s}", app.getCurrentUuid(), JSONObject.quote(qaMessage));

               // The header name is lowercase here, unlike the other calls. HTTP header names are
               // case-insensitive.
               Map<String, String> headers = Collections.singletonMap("x-functor-api-token", app.getToken());

               Map resp = HttpUtils.post(app.getApi("chatgpt_request_api"), requestJson, headers, Map.class);

               // A non-null error field in the response is reported just like a thrown exception.
               String error = (String) resp.get("error");

               if (error != null) {
                   ToastUtils.showShort("QA请求出错，请重试");
               }
           } catch (Exception e) {
               e.printStackTrace();
               ToastUtils.showShort("QA请求出错，请重试");
           }
        });
    }

    /**
     * Adds a QA reply, or replaces the one with the same id. A null isCalculating counts as false.
     * When it is true, a calculating note is appended to the content before display.
     */
    public void addOrUpdateChatGPTResult(R2D2ChatItem chatgptReceiveItem, Boolean isCalculating) {
        isCalculating = isCalculating != null && isCalculating;

        if (isCalculating) {
            chatgptReceiveItem.setContent(chatgptReceiveItem.getContent() + "\n\n(计算中...)");
        }

        // 执行更新操作
        String id = chatgptReceiveItem.getId();
        // findItemById returns -1 when the id is absent, which selects adding over updating.
        int index = adapter.findItemById(id);

        if (index == -1) {
            adapter.addItem(chatgptReceiveItem);
            scrollToLast();
        } else {
            adapter.updateItem(chatgptReceiveItem, index);
        }
    }

    /**
     * Two asset resource paths joined by a semicolon, set as asr_res_path only for the local
     * engine.
     */
    private String getResourcePath() {
        StringBuffer tempBuffer = new StringBuffer();
        //讯飞通用识别资源，需Call ResourceUtil中的generateResourcePath方法进行资源定位，资源位于assets目录中，例如：assets/iat/common.jet
        tempBuffer.append(ResourceUtil.generateResourcePath(this, ResourceUtil.RESOURCE_TYPE.assets, "iat" + "/" + "common.jet"));
        tempBuffer.append(";");
        tempBuffer.append(ResourceUtil.generateResourcePath(this, ResourceUtil.RESOURCE_TYPE.assets, "iat" + "/" + "sms_16k.jet"));
        return tempBuffer.toString();
    }

    /**
     * Clears every recognizer parameter and sets each one again. The audio button calls it before
     * each session.
     */
    public void setParam() {
        // 清空参数
        speechRecognizer.setParameter("params", null);
        // 设置引擎类型
        speechRecognizer.setParameter("engine_type", engineType);
        // 设置返回结果格式为json
        speechRecognizer.setParameter("result_type", "json");

        if (engineType.equals("local")) {
            //设置本地识别资源
            speechRecognizer.setParameter("asr_res_path", getResourcePath());
        }

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        speechRecognizer.setParameter("vad_bos", "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        speechRecognizer.setParameter("vad_eos", "3000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        speechRecognizer.setParameter("asr_ptt", "0");
        // 设置音频保存格式和路径
        speechRecognizer.setParameter("audio_format", "wav");
        // The file name is fixed, so every session writes its audio to the same path.
        speechRecognizer.setParameter("asr_audio_path", getExternalFilesDir("msc").getAbsolutePath() + "/iat.wav");

    }

    /**
     * Cancels any running session before destroy releases the recognizer.
     */
    @Override
    protected void onDestroy() {
        if (null != speechRecognizer) {
            // 退出时释放连接
            speechRecognizer.cancel();
            speechRecognizer.destroy();
        }

        super.onDestroy();
    }

    /**
     * The layout whose views initView looks up by id.
     */
    @Override
    public int bindLayout() {
        return R.layout.activity_r2d2;
    }
}
