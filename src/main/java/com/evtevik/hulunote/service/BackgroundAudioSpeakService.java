package com.evtevik.hulunote.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.evtevik.hulunote.AutoTakePictureActivity;
import com.evtevik.hulunote.GlobalContextApplication;
import com.evtevik.hulunote.OnlineMainActivity;
import com.evtevik.hulunote.OnlineNoteActivity;
import com.evtevik.hulunote.R;
import com.evtevik.hulunote.db.modal.NavDataNode;
import com.evtevik.hulunote.db.modal.OnlineNavModel;
import com.evtevik.hulunote.db.modal.OnlineNavTreeModel;
import com.evtevik.hulunote.db.modal.OnlineNoteModel;
import com.evtevik.hulunote.db.repository.OnlineNavRepository;
import com.evtevik.hulunote.utils.structure.LinkedTreeNode;
import com.evtevik.utilcode.util.ChineseNumberUtils;
import com.evtevik.utilcode.util.HttpUtils;
import com.evtevik.utilcode.util.Mp3PlayerUtils;
import com.evtevik.utilcode.util.ThreadUtils;
import com.evtevik.utilcode.util.ToastUtils;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.util.ResourceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * Passes itself to every startSpeaking call, so all synthesis callbacks arrive in the overrides at
 * the bottom of the class.
 */
public class BackgroundAudioSpeakService implements SynthesizerListener {
    private GlobalContextApplication app;
    private SpeechSynthesizer tts;
    private InitListener initListener;

    // 初始化语音合成的音色
    private String voicer = "xiaoyan";
    /**
     * Selects the branch taken in setParam and the asset folder in getResourcePath. With "local",
     * the resources come from the tts folder in assets, as common.jet plus a file named after
     * voicer.
     */
    private String engineType = "local";

    /**
     * Optional callback, may be null, and every caller checks for that. It is replaced wholesale
     * by setAfterStopFunc.
     */
    private Runnable afterStopFunc;


    public BackgroundAudioSpeakService(GlobalContextApplication app) {
        this.app = app;

        // A zero code is only logged. Any other code also shows a toast asking the user to check
        // permissions.
        initListener = code -> {
            Log.i("AUDIO_SPEAKER", "初始化Code：" + code);
            if (code != 0) {
                ToastUtils.showShort("初始化语音朗读失败，请检查权限是否开启");
            }
        };

        tts = SpeechSynthesizer.createSynthesizer(app, initListener);
        // Must run after tts is assigned, because every step of setParam calls tts.setParameter.
        setParam();
    }

    public void speakerTest(String content) {
        // A non-zero return means synthesis could not start, so the error code is shown. A normal
        // finish reaches onCompleted instead.
        int ttsComplete = tts.startSpeaking("正在进行朗读测试中，您说的是:" + content, this);
        if (ttsComplete != 0) {
            ToastUtils.showShort("语音合成失败,错误码: " + ttsComplete);
        }
    }

    // Read the recent unfinished todos.
    public void readRecentTodos() {
        OnlineNavRepository.getInstance().getHasTodoNavs(11,
                navModels -> {
                    // With more than 10 navs, only the first 10 are read, after a prefix saying
                    // there are over 10. Otherwise the prefix states the exact count, so 3 navs
                    // give "您有3条…" followed by items 1 to 3.
                    if (navModels.isEmpty()) {
                        tts.startSpeaking("您最近没有未完成的任务", this);
                    } else {
                        String headStoryPrefix = "";
                        List<OnlineNavModel> content = navModels;
                        if (navModels.size() > 10) {
                            headStoryPrefix = "您有超过10条的未完成任务，以下是：";
                            content = navModels.subList(0, 10);
                        } else {
                            headStoryPrefix = String.format("您有%d条的未完成任务，以下是：", navModels.size());
                        }
                        StringBuilder storyBuilder = new StringBuilder();
                        for (int i = 0; i < content.size(); i++) {
                            String item = content.get(i).getContent().replace("{{[[TODO]]}}", "");
                            storyBuilder.append(String.format("\n，第%d条，%s", i+1, item));
                        }
                        tts.startSpeaking(headStoryPrefix + storyBuilder.toString(), this);
                    }
                });
    }

    // Save some notation with remind at.
    public void saveRemindNote(String content) {
        // 10分钟后提醒我，开始锻炼
        int secondsCut = content.indexOf("后");
        // The first "后" splits the command: the text before it is the delay and the text after it
        // is the reminder body. For example, "10分钟后提醒我，开始锻炼" gives the delay "10分钟" (600000 ms)
        // and the body "提醒我，开始锻炼". A command without "后" gets the error cue.
        if (secondsCut == -1) {
            playErrorMp3(R.raw.audio_7_0);
            return;
        }
        long parsedTimeMills = parseTimeUnit(content.substring(0, secondsCut));
        // parseTimeUnit returns -1 for an unknown unit and 0 when the number is zero. Both cases
        // play the error cue and store nothing.
        if (parsedTimeMills == 0 || parsedTimeMills == -1) {
            playErrorMp3(R.raw.audio_7_0);
            return;
        }

        // Finally, store the input note to database.
        long remindAtTimestamp = System.currentTimeMillis() + parsedTimeMills;
        // The reminder time is kept only to the minute, so any seconds in now plus the delay are
        // dropped.
        String remindAtDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(remindAtTimestamp));
        String remindStory = content.substring(secondsCut + 1);
        // The same uuid is used for the local nav and the online record, so both copies carry one
        // id.
        String noteId = UUID.randomUUID().toString();
        insertInputCache(noteId, remindStory, remindAtDate);
        insertInputOnline(noteId, remindStory);

        // The confirmation cue plays without waiting for either write. insertInputCache and
        // insertInputOnline finish in their own callbacks or threads.
        Mp3PlayerUtils.playWithOnComplete(app, R.raw.audio_12_0, mediaPlayer -> {
            if (afterStopFunc != null) {
                afterStopFunc.run();
            }
        });
    }

    // Share remind_at navs to service.
    public void speakRemindNavs(List<OnlineNavModel> navs) {
        // A single nav is appended straight after the count prefix. Otherwise each nav goes on a
        // new line led by its 1-based index with no separator. An empty list speaks only the
        // prefix, with a count of 0.
        String remindPrefixStory = String.format("您有%d条笔记提醒任务：", navs.size());
        if (navs.size() == 1) {
            remindPrefixStory += navs.get(0).getContent();
            tts.startSpeaking(remindPrefixStory, this);
        } else {
            StringBuilder sb = new StringBuilder(remindPrefixStory);
            for (int i = 0; i < navs.size(); i++) {
                OnlineNavModel navModel = navs.get(i);
                sb.append("\n").append(i + 1).append(navModel.getContent());
            }
            tts.startSpeaking(sb.toString(), this);
        }
    }

    /**
     * 解析时间描述为毫秒数
     */
    private long parseTimeUnit(String s) {
        // The suffix picks the multiplier: 秒 ×1000, 分钟 ×60000, 小时 ×3600000, and 日 or 天 ×86400000.
        // For example, "2小时" gives 2×3600×1000 = 7200000 ms. Any other ending returns -1.
        if (s.endsWith("秒")) {
            return parseArabianOrChineseTimeNumber(s.substring(0, s.length() - 1)) * 1000;
        } else if (s.endsWith("分钟")) {
            return parseArabianOrChineseTimeNumber(s.substring(0, s.length() - 2)) * 60 * 1000;
        } else if (s.endsWith("小时")) {
            return parseArabianOrChineseTimeNumber(s.substring(0, s.length() - 2)) * 3600 * 1000;
        } else if (s.endsWith("日") || s.endsWith("天")) {
            return parseArabianOrChineseTimeNumber(s.substring(0, s.length() - 1)) * 86400 * 1000;
        } else {
            return -1;
        }
    }

    /**
     * 解析中文或阿拉伯数字
     */
    private long parseArabianOrChineseTimeNumber(String s) {
        // 可能传递 一个分钟，那就抹去了，直接返回就好了
        if (s.endsWith("个")) s = s.substring(0, s.length() - 1);
        // A trailing "个" is dropped first, so "一个" becomes "一". Plain digits parse with
        // Long.parseLong, and anything it rejects falls back to
        // ChineseNumberUtils.parseChineseNumber.
        try {
            return Long.parseLong(s);
        } catch (Throwable e) {
            return ChineseNumberUtils.parseChineseNumber(s);
        }
    }

    /**
     * 播放异常音乐
     */
    private void playErrorMp3(int resourceId) {
        // Plays the given raw resource, then runs afterStopFunc once playback completes.
        Mp3PlayerUtils.playWithOnComplete(app, resourceId, mediaPlayer -> {
            if (afterStopFunc != null) {
                afterStopFunc.run();
            }
        });
    }

    // read a note content.
    public void readNote(String content, boolean singleNote) {
        // 阅读笔记 释义
        if (!singleNote) {
            // Unless singleNote is set, the command must begin with the four characters "阅读笔记".
            // These are cut off to leave the title, so "阅读笔记释义" looks up "释义".
            if (!content.startsWith("阅读笔记")) {
                playErrorMp3(R.raw.audio_8_0);
                return;
            }
            content = content.substring(4);
        }
        String keyNote = content;

        // Takes the first note in the adapter's list whose title, with all punctuation removed,
        // equals the key exactly. The key itself is not stripped of punctuation.
        Optional<OnlineNoteModel> latestNote = app.getNoteListAdapter().getAllItems().stream().filter(
                n -> n.getTitle().replaceAll("[\\p{P}\\p{Punct}]", "").equals(keyNote))
                .findFirst();

        if (!latestNote.isPresent()) {
            tts.startSpeaking("找不到笔记：" + content, this);
            return;
        }

        String noteId = latestNote.get().getId();
        OnlineNavTreeModel tree = new OnlineNavTreeModel();

        OnlineNavRepository.getInstance().getNoteNavs(noteId,
                navs -> {
                    // A nav list of zero or one entries is reported as a note with no content.
                    if (navs.size() <= 1) {
                        tts.startSpeaking("笔记：" + keyNote + "，没有内容", this);
                    } else {
                        tree.reloadModelWithNav(navs);
                        StringBuilder sb = new StringBuilder("进行朗读笔记，" + keyNote);
                        // Walks the tree from position 0 through getLogicNext until it reaches
                        // null, so the text follows the tree's logical order.
                        for (LinkedTreeNode<NavDataNode> node = tree.getNodeByPosition(0); node != null; node = node.getLogicNext()) {
                            String rawContent = node.getItem().getNav().getContent()
                                    .replace("{{[[TODO]]}}", "")
                                    .replace("{{[[DONE]]}}", "")
                                    .replace("**", "");
                            // 去掉 ](http...) 形式的链接
                            int squareIndexStart = rawContent.indexOf("](http");
                            while (squareIndexStart != -1) {
                                int squareIndexEnd = rawContent.indexOf(")", squareIndexStart);
                                if (squareIndexEnd == -1) {
                                    squareIndexStart = -1;
                                } else {
                                    rawContent = rawContent.replace(rawContent.substring(squareIndexStart, squareIndexEnd+1), "");
                                    squareIndexStart = rawContent.indexOf("](http");
                                }
                            }
                            // 去掉 ((...)) 包裹的内容
                            squareIndexStart = rawContent.indexOf("((");
                            // Removes each "((" … "))" span including its brackets, so "see
                            // ((abc)) now" becomes "see  now". An unclosed "((" ends the loop.
                            while (squareIndexStart != -1) {
                                int squareIndexEnd = rawContent.indexOf("))", squareIndexStart);
                                if (squareIndexEnd == -1) {
                                    squareIndexStart = -1;
                                } else {
                                    rawContent = rawContent.replace(rawContent.substring(squareIndexStart, squareIndexEnd+2), "");
                                    squareIndexStart = rawContent.indexOf("((");
                                }
                            }
                            sb.append("\n，").append(rawContent);
                        }

                        tts.startSpeaking(sb.toString(), this);
                    }
                });
    }

    // Take Photo to store input note.
    public void photoNote(String content) {
        // Launches the capture screen from the current activity, passing the spoken text and a
        // flag as extras.
        Activity activity = app.getCurrentActivity();
        activity.startActivity(new Intent(activity, AutoTakePictureActivity.class)
                .putExtra("AUDIO_CONTENT", content)
                .putExtra("AUDIO_PLAY_FINISH_MP3", true));

        // Runs immediately after the launch, not after a picture is taken.
        if (afterStopFunc != null) {
            afterStopFunc.run();
        }
    }

    // Send Request to chatGPT API.
    public void chatGPTAIResult(String content) {
        // The request runs via ThreadUtils.onThreadLooper. The prompt cue starts first and is not
        // waited for, and its completion handler does nothing.
        ThreadUtils.onThreadLooper(() -> {
            try {
                Mp3PlayerUtils.playWithOnComplete(app, R.raw.audio_14_0, mediaPlayer -> {

                });
                String apiToken = app.getToken();
                String data = new ObjectMapper().writeValueAsString(Collections.singletonMap("message", content));
                Map<String, ?> map = HttpUtils.post(app.getApi("chatgpt_request_for_audio_api"), data,
                        Collections.singletonMap("X-Functor-Api-Token", apiToken), Map.class);
                // Any non-null "error" entry speaks a generic failure message; otherwise "result"
                // is spoken. A failed request, JSON error, null map or bad cast lands in the
                // catch, which speaks the same failure message.
                String error = (String) map.get("error");
                String result = (String) map.get("result");

                if (error != null) {
                    tts.startSpeaking("智能问答发生错误，请稍后再试", this);
                } else {
                    tts.startSpeaking(result, this);
                }
            } catch (Exception e) {
                tts.startSpeaking("智能问答发生错误，请稍后再试", this);
            }
        });
    }

    private void insertInputOnlineSync(String id, String content) {
        try {
            // The text is wrapped in a single paragraph element and sent with the uuid as JSON.
            String contentHtml = "<p>" +
                    content +
                    "</p>";
            String apiToken = this.app.getToken();
            // LinkedHashMap keeps "content-html" before "uuid" in the serialized JSON.
            Map<String, String> body = new LinkedHashMap<>();
            body.put("content-html", contentHtml);
            body.put("uuid", id);
            String data = new ObjectMapper().writeValueAsString(body);
            // When app.isAlive() is false, the note is saved through saveOfflineQuick instead of
            // being posted.
            if (!app.isAlive()) {
                app.saveOfflineQuick(id, contentHtml);
            } else {
                HttpUtils.post(app.getApi("quick_input_api"), data,
                        Collections.singletonMap("X-Functor-Api-Token", apiToken), Map.class);
            }
        } catch (Exception e) {
            // Any failure, including serialization, is printed and shown as a centered toast. No
            // error reaches the caller.
            e.printStackTrace();
            ToastUtils.make().setGravity(Gravity.CENTER, 0, 0)
                    .show("在线快捷记录失败");
        }
    }

    private void insertInputOnline(String id, String content) {
        // Moves the blocking request off the caller through ThreadUtils.onThreadLooper.
        ThreadUtils.onThreadLooper(() -> insertInputOnlineSync(id, content));
    }

    private void insertInputCache(String id, String content, String remindAt) {
        String contentHtml = "<p>" +
                content +
                "</p>";

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Among notes whose desc is "每日笔记", keeps the one whose title parses latest as yyyy-MM-dd.
        // On equal dates the later item in the list wins, and a title that doesn't parse throws.
        // With no such note, nothing is stored locally.
        OnlineNoteModel lastForcedEveryDayNote = this.app.getNoteListAdapter().getAllItems().stream()
                .filter(n -> n.getDesc().equals("每日笔记"))
                .reduce((n1, n2) -> {
                    Date n1Title;
                    Date n2Title;
                    try {
                        n1Title = simpleDateFormat.parse(n1.getTitle());
                        n2Title = simpleDateFormat.parse(n2.getTitle());
                    } catch (ParseException e) {
                        // CAN'T BE HERE.
                        throw new RuntimeException("不应该出现的情况，若出现，直接报错，后续排查");
                    }

                    return n1Title.getTime() > n2Title.getTime() ? n1 : n2;
                })
                .orElse(null);
        if (lastForcedEveryDayNote == null) {
            return;
        }

        // Insert a node under the root of that note.
        OnlineNavRepository instance = OnlineNavRepository.getInstance();
        instance.getNoteNavs(lastForcedEveryDayNote.getId(), navModels -> {
            // The note must contain a nav whose content is "ROOT", or this callback throws.
            OnlineNavModel rootModel = navModels.stream().filter(x -> x.getContent().equals("ROOT"))
                    .findFirst().orElse(null);
            if (rootModel == null) {
                throw new RuntimeException("数据异常");
            }

            // Takes the highest sameDeepOrder among ROOT's direct children, or 100 when ROOT has
            // none, and passes it to newNavOfParent.
            double minOrJustOrder = navModels.stream().filter(x -> x.getParentId().equals(rootModel.getId()))
                    .map(x -> x.getSameDeepOrder())
                    .max(Comparator.naturalOrder()).orElse(100D);
            OnlineNavModel navModel = OnlineNavModel.newNavOfParent(rootModel, content, contentHtml,
                    minOrJustOrder);
            // Uses the shared uuid and the minute-precision reminder string, then inserts with no
            // completion callback.
            navModel.setId(id);
            navModel.setRemindAt(remindAt);
            instance.insertNav(navModel, null);
        });

    }

    /**
     * Refreshes only when the current activity is one of the two note screens; any other activity
     * is left untouched.
     */
    private void loadAndRefreshData() {
        Activity activity = this.app.getCurrentActivity();
        if (activity instanceof OnlineMainActivity) {
            OnlineMainActivity onlineMainActivity = (OnlineMainActivity) activity;
            onlineMainActivity.refreshData();
        }
        else if (activity instanceof OnlineNoteActivity) {
            OnlineNoteActivity onlineNoteActivity = (OnlineNoteActivity)activity;
            onlineNoteActivity.refreshData();
        }
    }

    @Override
    public void onSpeakBegin() {
        ToastUtils.showShort("开始朗读");
    }

    @Override
    public void onBufferProgress(int i, int i1, int i2, String s) {

    }

    @Override
    public void onSpeakPaused() {
        ToastUtils.showShort("朗读暂停");
    }

    @Override
    public void onSpeakResumed() {
        ToastUtils.showShort("朗读继续");

    }

    @Override
    public void onSpeakProgress(int i, int i1, int i2) {

    }

    @Override
    public void onCompleted(SpeechError speechError) {
        // Runs afterStopFunc whether or not speechError is set, so failed synthesis ends a command
        // the same way a normal finish does.
        ToastUtils.showShort("朗读结束");

        if (afterStopFunc != null) {
            afterStopFunc.run();
        }

    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {
        // Only event code 20001 is handled: it logs the "session_id" value from the bundle.
        if (20001 == i) {
            Log.d("AUDIO_SPEAKER", "session id =" + bundle.getString("session_id"));
        }

    }

    /**
     * 参数设置
     */
    private void setParam(){
        // 清空参数
        tts.setParameter("params", null);
        //设置合成
        if(engineType.equals("cloud")){
            //设置使用云端引擎
            tts.setParameter("engine_type", "cloud");
            //设置发音人
            tts.setParameter("voice_name",voicer);
        }else if(engineType.equals("local")){
            //设置使用本地引擎
            tts.setParameter("engine_type", "local");
            //设置资源路径
            tts.setParameter("tts_res_path", getResourcePath());
            //设置发音人
            tts.setParameter("voice_name",voicer);
        }else{
            //设置使用离线极简引擎
            tts.setParameter("engine_type", "purextts");
            // Uses the same resource loader; getResourcePath switches to the xtts folder for this
            // engine type.
            tts.setParameter("tts_res_path", getResourcePath());
            tts.setParameter("voice_name",voicer);
        }
        //设置合成语速
        tts.setParameter("speed", "50");
        //设置合成音调
        tts.setParameter("pitch", "50");
        //设置合成音量
        tts.setParameter("volume", "50");

        //设置播放器音频流类型
        tts.setParameter("stream_type", "3");

        // 设置播放合成音频打断音乐播放
        tts.setParameter("request_audio_focus", "true");

        // 设置音频格式和保存路径
        tts.setParameter("audio_format", "wav");
        // Synthesized audio is written to tts.pcm inside the app's external "msc" files directory.
        tts.setParameter("tts_audio_path", app.getExternalFilesDir("msc").getAbsolutePath() + "/tts.pcm");
    }

    //获取发音人资源路径
    private String getResourcePath(){
        // Joins two asset paths with ";", the common resource first and the voice resource second.
        // For example, with "local" and "xiaoyan" it builds the paths for tts/common.jet and
        // tts/xiaoyan.jet.
        StringBuffer tempBuffer = new StringBuffer();
        String type = "tts";
        // Only the "purextts" engine reads from the xtts folder; every other engine type uses tts.
        if(engineType.equals("purextts")){
            type = "xtts";
        }
        //合成通用资源
        tempBuffer.append(ResourceUtil.generateResourcePath(app, ResourceUtil.RESOURCE_TYPE.assets, type + "/common.jet"));
        tempBuffer.append(";");
        tempBuffer.append(ResourceUtil.generateResourcePath(app, ResourceUtil.RESOURCE_TYPE.assets, type +"/"+voicer+".jet"));
        return tempBuffer.toString();
    }

    public Runnable getAfterStopFunc() {
        return afterStopFunc;
    }

    /**
     * The callback is read when each command finishes, so set it before issuing commands.
     */
    public void setAfterStopFunc(Runnable afterStopFunc) {
        this.afterStopFunc = afterStopFunc;
    }
}
