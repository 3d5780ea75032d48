/*
 * Drives a voice-command loop on top of the iFlytek SpeechRecognizer. startAudio configures the
 * recognizer and starts listening, the listener accumulates partial text, and the final result
 * stops listening and passes the text to analyzeAudioText. The status field acts as a small mode
 * machine: in normal mode a recognized phrase selects a command, and several commands play a
 * prompt, switch mode and listen again, so the next utterance goes to reminder, search-read, photo
 * or AI-chat handling in BackgroundAudioSpeakService. Unmatched normal text is saved as a quick
 * note: it is cached under the latest daily note, posted to the server or stored offline, and then
 * a sound plays and the current screen refreshes. afterStopFunc is an optional caller hook that
 * runs at the end of several flows and on recognizer errors.
 */
package com.evtevik.hulunote.service;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;

import com.evtevik.hulunote.GlobalContextApplication;
import com.evtevik.hulunote.OnlineMainActivity;
import com.evtevik.hulunote.OnlineNoteActivity;
import com.evtevik.hulunote.R;
import com.evtevik.hulunote.R2D2Activity;
import com.evtevik.hulunote.db.modal.OnlineNavModel;
import com.evtevik.hulunote.db.modal.R2D2ChatItem;
import com.evtevik.hulunote.db.repository.OnlineNavRepository;
import com.evtevik.hulunote.db.repository.R2D2ChatItemRepository;
import com.evtevik.hulunote.utils.IFlytekJsonParser;
import com.evtevik.utilcode.util.HttpUtils;
import com.evtevik.utilcode.util.Mp3PlayerUtils;
import com.evtevik.utilcode.util.ThreadUtils;
import com.evtevik.utilcode.util.ToastUtils;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.util.ResourceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One instance owns one recognizer and one speak service, plus per-session fields that startAudio
 * and stopAudio reset. Sessions are therefore meant to run one at a time.
 */
public class BackgroundAudioService {

    private GlobalContextApplication app;
    /**
     * Reports SDK initialization: the code is logged, and any non-zero code shows a toast asking
     * the user to check the recording permission.
     */
    private InitListener initListener;

    /**
     * Handles the spoken-output side of mode commands. analyzeAudioText gives it afterStopFunc
     * only when it has none of its own yet.
     */
    private BackgroundAudioSpeakService speakService;


    private RecognizerListener recognizerListener;
    private SpeechRecognizer speechRecognizer;
    /**
     * Set to "cloud" in the constructor. setParam adds the local resource path only when this
     * equals "local".
     */
    private String engineType;
    /**
     * Starts as an empty string rather than null, so the first concatenation in onResult does not
     * produce the text "null".
     */
    private String audioResultText;
    private SharedPreferences preferences;

    /**
     * The most recently saved user/reply pair. They are kept as fields so loadAndRefreshData can
     * pass them to R2D2Activity after the confirmation sound ends, and the next save overwrites
     * them.
     */
    private R2D2ChatItem userItem, receiveItem;

    private OnlineNavRepository navRepo;
    private R2D2ChatItemRepository r2d2Repo;

    /**
     * May be null. Every call site checks it before running it.
     */
    private Runnable afterStopFunc;


    /**
     * Decides how the next final result is handled. analyzeAudioText sets it back to STATUS_NORMAL
     * after handling any other mode, so each non-normal mode covers exactly one utterance.
     */
    private int status = STATUS_NORMAL;
    public static final int STATUS_NORMAL = 0; // 正常状态
    public static final int STATUS_REMIND = 1; // 语音提醒
    public static final int STATUS_SEARCH_READ = 2; // 搜索阅读
    public static final int STATUS_JOB = 3; // 工作状态，不可录音
    public static final int STATUS_PHOTO = 4; // 拍照模式
    public static final int STATUS_AI_CHAT = 5; // AI聊天模式


    // 语音识别结果缓存
    private HashMap<String, String> recognizerResult = new LinkedHashMap<>();


    public BackgroundAudioService(GlobalContextApplication app) {
        this.app = app;

        this.navRepo = OnlineNavRepository.getInstance();
        this.r2d2Repo = R2D2ChatItemRepository.getInstance();
        audioResultText = "";


        initListener = code -> {

            Log.i("AUDIO_RECORD", "初始化Code：" + code);
            // 初始化监听。
            if (code != 0) {
                ToastUtils.showShort("初始化语音记录失败，请检查录音权限是否开启");
            }
        };

        // The listener is built before the recognizer and is passed to it on every startListening
        // call.
        recognizerListener = createRecognizerListener();

        // initListener receives the initialization code from this creation.
        speechRecognizer = SpeechRecognizer.createRecognizer(this.app, initListener);
        engineType = "cloud";
        speakService = new BackgroundAudioSpeakService(this.app);
    }


    private RecognizerListener createRecognizerListener() {

        return new RecognizerListener() {
            public static final String TAG = "AUDIO_RECORD";

            @Override
            public void onBeginOfSpeech() {
                // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
                ToastUtils.showShort("开始语音输入...");
            }

            @Override
            public void onEndOfSpeech() {
                // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
                ToastUtils.showShort("说话结束，记录并停止监听");

                Log.i(TAG, "记录信息为：" + audioResultText);
            }

            @Override
            public void onResult(RecognizerResult results, boolean isLast) {
                // Each partial result arrives as JSON and is converted to plain text before it is
                // appended.
                String text = IFlytekJsonParser.parseIatResult(results.getResultString());

                // Partial results pile up here. The whole text is analyzed once isLast arrives,
                // and both startAudio and stopAudio reset it.
                audioResultText += text;

                if (isLast) {
                    // stopAudio会清空识别结果，先复制出来
                    var audioText = audioResultText;
                    // Stopping before analysis leaves the recognizer idle, because mode commands
                    // call startAudio again from their prompt-completion callbacks.
                    stopAudio();

                    // 分析文字逻辑
                    analyzeAudioText(audioText);
                }
            }

            @Override
            public void onError(SpeechError speechError) {
                ToastUtils.showShort("语音输入发生错误");
                speechError.printStackTrace();

                // No result arrives after an error, so the hook runs here to let the caller
                // recover.
                if (afterStopFunc != null) {
                    afterStopFunc.run();
                }
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
                // 记录与云端会话事件返回的信息
                if (20001 == eventType) {
                    // The Bundle is read only for this one event type.
                    String sid = obj.getString("session_id");
                    Log.d(TAG, "session id =" + sid);
                }

            }

            public void onVolumeChanged(int i, byte[] bytes) {
            }
        };
    }

    /**
     * Routes final recognized text by status. In normal mode the text is matched against fixed
     * command phrases, checked in order, and anything unmatched is saved as a note.
     */
    private void analyzeAudioText(String text) {
        // 防止afterStopFunc为空,因为后台服务不可能依赖UI，所以可能为空，但有些时候外部会传进来，防止被空值覆盖，采取这个办法
        if (speakService.getAfterStopFunc() == null) {
            speakService.setAfterStopFunc(afterStopFunc);
        }


        var text2 = text.trim();

        if (status == STATUS_NORMAL) {
            var text3 = text2.trim();

            if (text3.trim().startsWith("朗读测试")) {
                // replace removes every occurrence of the phrase, not only the prefix, so "朗读测试你好"
                // speaks "你好".
                speakService.speakerTest(text3.replace("朗读测试", ""));
            } else if (text3.equals("打开帮助") || text3.equals("打开帮助功能") || text3.equals("打开语音帮助")) {
                // The help prompt leaves status unchanged and runs the hook only after playback
                // completes.
                Mp3PlayerUtils.playWithOnComplete(app, R.raw.audio_5_0, mp -> {
                    if (afterStopFunc != null) {
                        afterStopFunc.run();
                    }
                });
            } else if (text3.equals("打开提醒功能") || text3.equals("开启提醒功能")) {
                Mp3PlayerUtils.playWithOnComplete(app, R.raw.audio_6_1, mp -> {
                    // The mode changes inside the completion callback, so it takes effect only
                    // after the prompt has finished playing.
                    status = STATUS_REMIND;

                    // 保证已经播放完语音指示后再开启录音
                    startAudio();
                });

            } else if (text3.equals("打开搜索阅读功能") || text3.equals("开启搜索阅读功能")) {
                Mp3PlayerUtils.playWithOnComplete(app, R.raw.audio_11_0, mp -> {
                    status = STATUS_SEARCH_READ;
                    startAudio();
                });
            } else if (text3.startsWith("阅读笔记")) {
                // Drops the four-character command prefix, so "阅读笔记周报" reads the note named "周报".
                // The true flag here contrasts with false in search-read mode.
                var name = text3.substring(4);

                speakService.readNote(name, true);
            } else if (text3.equals("阅读最近的任务") || text3.equals("阅读最近任务") || text3.equals("打开任务阅读功能")) {
                speakService.readRecentTodos();
            } else if (text3.equals("打开拍照笔记功能") || text3.equals("开启拍照笔记功能")) {
                Mp3PlayerUtils.playWithOnComplete(app, R.raw.audio_9_0, mp -> {
                    status = STATUS_PHOTO;
                    startAudio();
                });
            } else if (text3.equals("开启智能问答") || text3.equals("打开智能问答")) {
                Mp3PlayerUtils.playWithOnComplete(app, R.raw.audio_13_0, mp -> {
                    status = STATUS_AI_CHAT;

                    // 保证已经播放完语音指示后再开启录音
                    startAudio();

                });

            } else {
                // Fallback: any phrase that is not a command becomes a quick note.
                saveAudioResult(text3);
            }
        } else if (status == STATUS_REMIND) { // 当前为提醒状态
            // The whole utterance becomes the reminder, and normal mode is then restored.
            speakService.saveRemindNote(text2);

            status = STATUS_NORMAL;
        } else if (status == STATUS_SEARCH_READ) {
            speakService.readNote(text2, false);

            status = STATUS_NORMAL;
        } else if (status == STATUS_JOB) {
            // Text spoken in this mode is discarded, and only the status is reset.
            status = STATUS_NORMAL;

            // 工作状态下，不接受任何录音

        } else if (status == STATUS_PHOTO) {
            speakService.photoNote(text2);

            status = STATUS_NORMAL;
        } else if (status == STATUS_AI_CHAT) {
            speakService.chatGPTAIResult(text2);

            status = STATUS_NORMAL;
        } else {
            // Any unknown status value also falls back to normal.
            status = STATUS_NORMAL;
        }
    }


    private void saveAudioResult(String text) {

        // With no default note library, a prompt plays and the method returns before any item is
        // built or sent.
        if (!app.isAccountHasDefaultDB()) {
            ToastUtils.showShort("用户未设置默认笔记库");
            var mediaPlayer0 = MediaPlayer.create(app, R.raw.audio_4_0);
            // The player is released in its own completion listener, after which the hook runs.
            mediaPlayer0.setOnCompletionListener(player -> {
                player.release();
                if (afterStopFunc != null) {
                    afterStopFunc.run();
                }
            });
            mediaPlayer0.start();

            return;
        }

        userItem = new R2D2ChatItem();
        userItem.setId(UUID.randomUUID().toString());
        userItem.setUser(true);
        userItem.setContent(text);
        userItem.setCreatedAtUnix(System.currentTimeMillis());
        userItem.setUpdatedAtUnix(System.currentTimeMillis());

        receiveItem = new R2D2ChatItem();
        receiveItem.setId(UUID.randomUUID().toString());
        receiveItem.setUser(false);
        receiveItem.setContent("前台语音记录成功～");
        // The +10 ms offset gives the reply a later timestamp than the user item, so it sorts
        // after it.
        receiveItem.setCreatedAtUnix(System.currentTimeMillis() + 10);
        receiveItem.setUpdatedAtUnix(System.currentTimeMillis() + 10);

        // One UUID is shared by the nav entry, the user item's navId, the server post and the
        // offline save, so the local cache and the remote record refer to the same id.
        var uuid = UUID.randomUUID().toString();
        var html = "<p>" + text + "</p>";
        insertInputCache(uuid, html, userItem, receiveItem);

        // Network work runs off the calling thread. Any exception only logs and shows a centered
        // toast.
        ThreadUtils.onThreadLooper(() -> {
            try {
                var token = app.getToken();
                var postBody = String.format("{\"content-html\": \"%s\", \"uuid\": \"%s\"}", html, uuid);

                // When the app reports it is not alive, the note is stored offline instead of
                // posted.
                if (!app.isAlive()) {
                    app.saveOfflineQuick(uuid, html);
                } else {
                    HttpUtils.post(app.getApi("quick_input_api"), postBody, Collections.singletonMap("X-Functor-Api-Token", token), Map.class);
                }

            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).show("在线快捷记录失败");
            }
        });


        // The confirmation sound starts right away without waiting for the background post. Its
        // completion runs the hook and then refreshes the visible screen.
        var mediaPlayer = MediaPlayer.create(app, R.raw.audio_2_1);
        mediaPlayer.setOnCompletionListener(player -> {
            player.release();
            if (afterStopFunc != null) {
                afterStopFunc.run();
            }


            loadAndRefreshData();
        });
        mediaPlayer.start();
    }

    /**
     * Adds the note locally as a child of the newest daily note's ROOT nav and stores the chat
     * pair. The receive item gets an empty navId.
     */
    private void insertInputCache(String uuid, String html, R2D2ChatItem userItem, R2D2ChatItem receiveItem) {
        userItem.setNavId(uuid);
        receiveItem.setNavId("");


        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The reduce keeps whichever daily note's title parses to the later yyyy-MM-dd date, and
        // ties keep the second item. A title that fails to parse throws.
        var lastDailyNote = app.getNoteListAdapter().getAllItems().stream().filter(note -> note.getDesc().equals("每日笔记")).reduce((item1, item2) -> {
            long time1 = 0, time2 = 0;
            try {
                time1 = sdf.parse(item1.getTitle()).getTime();
                time2 = sdf.parse(item2.getTitle()).getTime();
            } catch (ParseException e) {
                throw new RuntimeException("不应该出现的情况，若出现，直接报错，后续排查");
            }
            return time1 > time2 ? item1 : item2;
        }).orElse(null);

        // Without a daily note nothing is cached locally and no chat items are inserted, although
        // the server post or offline save still happens.
        if (lastDailyNote == null) {
            return;
        }


        navRepo.getNoteNavs(lastDailyNote.getId(), list -> {
            // Each note's nav list must contain a node whose content is "ROOT", otherwise the
            // callback throws.
            var rootNote = list.stream().filter(item -> item.getContent().equals("ROOT")).findFirst().orElse(null);
            if (rootNote == null) {
                throw new RuntimeException("数据异常");
            }
            // The order value passed in is the largest sameDeepOrder among ROOT's direct children,
            // or 100.0 when ROOT has no children.
            var onlineNavModel = OnlineNavModel.newNavOfParent(rootNote, "", html, list.stream().filter(item -> item.getParentId().equals(rootNote.getId())).map(OnlineNavModel::getSameDeepOrder).max(Comparator.naturalOrder()).orElse(100D));

            onlineNavModel.setId(uuid);
            // The nav takes the shared UUID and is flagged as a quick temporary entry.
            onlineNavModel.setQuickTemp(true);

            navRepo.insertNav(onlineNavModel, null);
            // The chat items are inserted only inside this callback, so they depend on the ROOT
            // lookup succeeding.
            r2d2Repo.insert(userItem);
            r2d2Repo.insert(receiveItem);
        });
    }


    /**
     * Clears the session text and reapplies every parameter before each listen, because setParam
     * first resets all parameters.
     */
    public void startAudio() {
        audioResultText = "";
        recognizerResult.clear();


        setParam();

        speechRecognizer.startListening(recognizerListener);
    }


    public void stopAudio() {
        audioResultText = "";
        recognizerResult.clear();

        speechRecognizer.stopListening();
    }

    /**
     * Only the three activity types below are refreshed. Any other foreground activity, or none,
     * gets no refresh.
     */
    private void loadAndRefreshData() {
        var currentActivity = app.getCurrentActivity();
        if (currentActivity instanceof OnlineMainActivity) {
            ((OnlineMainActivity) currentActivity).refreshData();
        } else if (currentActivity instanceof OnlineNoteActivity) {
            ((OnlineNoteActivity) currentActivity).refreshData();
        } else if (currentActivity instanceof R2D2Activity) {
            ((R2D2Activity) currentActivity).refreshData(userItem, receiveItem);
        }
    }


    // 本地识别资源路径
    private String getResourcePath() {
        // Builds the two asset resource paths joined by ";".
        StringBuffer tempBuffer = new StringBuffer();
        // 识别通用资源
        tempBuffer.append(ResourceUtil.generateResourcePath(app, ResourceUtil.RESOURCE_TYPE.assets, "iat/common.jet"));
        tempBuffer.append(";");
        // 识别16k资源
        tempBuffer.append(ResourceUtil.generateResourcePath(app, ResourceUtil.RESOURCE_TYPE.assets, "iat/sms_16k.jet"));
        return tempBuffer.toString();
    }

    /**
     * 参数设置
     *
     */
    private void setParam() {
        // 清空参数
        speechRecognizer.setParameter("params", null);
        // 设置听写引擎
        speechRecognizer.setParameter("engine_type", engineType);
        // 设置返回结果格式
        speechRecognizer.setParameter("result_type", "json");
        // 设置唯一一个结果
        speechRecognizer.setParameter("nunum", "1");

        // Local engine resources are attached only in "local" mode, and the cloud engine skips
        // them.
        if (engineType.equals("local")) {
            // 设置本地识别资源
            speechRecognizer.setParameter("asr_res_path", getResourcePath());
        }
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        speechRecognizer.setParameter("vad_bos", "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        speechRecognizer.setParameter("vad_eos", "2000");

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        speechRecognizer.setParameter("asr_ptt", "0");

        // 设置音频保存格式和路径
        speechRecognizer.setParameter("audio_format", "wav");
        // Every session records to the same msc/iat.wav path under the app's external files
        // directory.
        speechRecognizer.setParameter("asr_audio_path", app.getExternalFilesDir("msc").getAbsolutePath() + "/iat.wav");
    }

    public Runnable getAfterStopFunc() {
        return afterStopFunc;
    }

    /**
     * Replaces the hook used by the later flows and error handling. Passing null disables it.
     */
    public void setAfterStopFunc(Runnable afterStopFunc) {
        this.afterStopFunc = afterStopFunc;
    }
}
