/*
 * Holds the app-wide state of the note app as the Application singleton and drives its background
 * jobs. onCreate sets up the repositories and the recent-note maps. It also starts a heartbeat
 * handler that every 3 seconds either pings the OT websocket or reconnects it, a token-renewal
 * handler, and lifecycle callbacks that switch voice wakeup between its background and foreground
 * listeners. The socket open and close hooks set alive, receivedPong and deadFlag, which the
 * heartbeat reads, and report ONLINE, PENDING or OFFLINE to the registered ping handler; an open
 * also replays offline actions and re-enters the current note. Other screens reach this state
 * through getInstance, and must pair the lock and unlock calls of the two semaphores around their
 * loading work.
 */
package com.evtevik.hulunote;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.evtevik.hulunote.adapter.OnlineNoteListAdapter;
import com.evtevik.hulunote.db.modal.OnlineNavTreeModel;
import com.evtevik.hulunote.db.repository.OnlineActionStackRepository;
import com.evtevik.hulunote.db.repository.OnlineNavRepository;
import com.evtevik.hulunote.db.repository.OnlineNoteRepository;
import com.evtevik.hulunote.db.repository.R2D2ChatItemRepository;
import com.evtevik.hulunote.db.repository.UserBasicRepository;
import com.evtevik.hulunote.service.BackgroundAudioSpeakService;
import com.evtevik.hulunote.service.HulunoteFrontWakeuper;
import com.evtevik.hulunote.service.HulunoteWakeuper;
import com.evtevik.hulunote.service.HulunoteWebSocketListener;
import com.evtevik.hulunote.service.OnlineActionStackService;
import com.evtevik.hulunote.service.WsMessageHandler;
import com.evtevik.hulunote.service.WsPingEventHandler;
import com.evtevik.hulunote.service.XUpdateHttpService;
import com.evtevik.hulunote.service.ot.OTSendMessage;
import com.evtevik.hulunote.service.ot.Ping;
import com.evtevik.hulunote.service.ot.SendGetInNote;
import com.evtevik.hulunote.shortcuts.MShortcutDailyActivity;
import com.evtevik.hulunote.shortcuts.MShortcutQuickInputActivity;
import com.evtevik.hulunote.utils.NamedRunnable;
import com.evtevik.hulunote.utils.TagsColorUtils;
import com.evtevik.utilcode.util.HandlerUtil;
import com.evtevik.utilcode.util.HttpUtils;
import com.evtevik.utilcode.util.ThreadUtils;
import com.evtevik.utilcode.util.ToastUtils;
import com.evtevik.utilcode.util.Utils;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.VoiceWakeuper;
import com.iflytek.cloud.util.ResourceUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.utils.UpdateUtils;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Stack;
import java.util.concurrent.Semaphore;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Description: 全局类， 很多全局变量都保存在这里
 */
public class GlobalContextApplication extends Application {

    /**
     * 应用状态: COMMON 或 VOICE_WAKEUP
     */
    private int stateFlag = 0;
    /**
     * COMMON and VOICE_WAKEUP are the values this class compares stateFlag against; the foreground
     * callback in onCreate turns VOICE_WAKEUP back into COMMON.
     */
    public static final int COMMON = 0;
    /**
     * 是否可以播报通知
     */
    private boolean accountHasAudioCode = false;
    /**
     * Only stored and handed out through its getter and setter; nothing in this class reads it.
     */
    private boolean accountHasDefaultDB = false;
    public static final int VOICE_WAKEUP = 1;

    /**
     * Values for the type argument of startWakeuper: BACKGROUND uses the HulunoteWakeuper listener
     * and needs setting_audio_wakeup, FRONT uses the HulunoteFrontWakeuper listener and needs
     * setting_front_audio_wakeup; any other value starts nothing.
     */
    public static final int WAKEUP_TYPE_BACKGROUND = 0;
    public static final int WAKEUP_TYPE_FRONT = 1;

    /**
     * OT websocket是否存活
     */
    private boolean alive;

    /**
     * 是否已经第一次连接OT成功
     */
    private boolean firstFlag;
    /**
     * 是否收到ot的Pong
     */
    private boolean receivedPong = false;

    /**
     * 断开ot连接后, 只通知一次flag
     */
    private boolean deadFlag;

    /**
     * 用户token, 以令牌为每次访问的凭据
     */
    private String token;

    /**
     * 用户昵称
     */
    private String userName;

    /**
     * 用户头像
     */
    private Bitmap userAvatar;

    /**
     * 默认数据库
     */
    private String defaultDbName;
    /**
     * Paired with defaultDbName; only stored and returned through its accessors here.
     */
    private String defaultDbId;

    /**
     * 是否已经进入主页面
     */
    private boolean achieveMain = false;

    /**
     * 用于返回到工作区面板的页面
     */
    private Stack<OnlineNavTreeModel> navTreeModelStack;

    /**
     * Built in onCreate and used to replay offline actions when the socket opens, and to send
     * every OT message and offline quick note passed through this class.
     */
    private OnlineActionStackService onlineActionStackService;

    /**
     * Kept for other code to fetch through getOtMessageHandler; this class never calls it.
     */
    private WsMessageHandler otMessageHandler;
    /**
     * May be null; every call site here checks it before reporting ONLINE, PENDING or OFFLINE.
     */
    private WsPingEventHandler pingEventHandler;

    /** 返回某个笔记上次浏览到的块nav id **/
    private Map<String, String> lastViewNavMap;

    /** 记录每个页面ZoomIn 进入的块 id **/
    private Map<String, String> lastZoomInNavMap;

    /** 恢复时要执行的动作key **/
    private String resumeActionKey;

    /**
     * 当前复制的节点ID, 用于粘贴
     */
    private String copiedNavId;
    /**
     * 上一次Note activity进入的笔记ID
     */
    private String lastInNoteId;
    /**
     * 当前note activity进入的笔记ID
     */
    private String currentInNoteId;

    /**
     * 文档OT重连后的回调函数
     */
    private NamedRunnable onNoteOTReconnectCallback;

    // websocket
    private WebSocket webSocket;
    /**
     * One listener built in onCreate and reused for every socket that connect2OT opens, so each
     * socket's open and close hooks land on onWebSocketOpened and onWebSocketClosed.
     */
    private WebSocketListener wsListener;
    /**
     * Self-reposting handler: each run of sendHeartBeatOrTryConnect posts the next run 3 seconds
     * later.
     */
    private Handler heartBeatReConnector;
    // ping
    private Ping ping;

    /**
     * Self-reposting handler for token renewal; first posted from onCreate, then reposted after
     * each run.
     */
    private Handler renewUserTokenHandler;

    /** 返回首页时不需要刷新主界面 **/
    private boolean noNeedRefreshMain = false;

    /** 全局变量存放应用实例 **/
    private static GlobalContextApplication instance;

    // 语音唤醒
    private VoiceWakeuper voiceWakeuper;
    // 语音唤醒（后台）监听器
    private HulunoteWakeuper voiceWakeuperListener;
    // 语音唤醒（前台）监听器
    private HulunoteFrontWakeuper frontVoiceWakeuperListener;

    /**
     * 语音唤醒是否已经初始化了
     */
    private boolean voiceWakeupInited = false;
    /**
     * 语音唤醒是否开始启动了
     */
    private boolean voiceWakeupStarted = false;
    /**
     * 前台语音唤醒是否开始启动了
     */
    private boolean frontVoiceWakeupStarted = false;

    /**
     * Built by connect2OT as device id, underscore, account id; for example device id Unknown and
     * account 7 give Unknown_7. Null until a connect2OT call gets past the account check.
     */
    private String currentUuid;

    /**
     * Only stored and returned here.
     */
    private String shortcutId;

    /** 当前页面 **/
    private Activity currentActivity;

    // 微信API
    private IWXAPI iwxapi;

    // 提醒播报任务
    private Handler remindJobHandler;

    private boolean noteReadOnlyMode = false;

    /**
     *   是否使用本地开发的url
     */
    private boolean isUseLocalDev;

    // 全局的Activity生命周期回调
    private GlobalActivityLifecycleCallback lifecycleCallback;

    /**
     * Held so other screens can reach the note list adapter; this class does not use it itself.
     */
    private OnlineNoteListAdapter noteListAdapter;

    /** 当前用户的帐户ID **/
    private Long accountId;

    // 保证同步loading的唯一性锁
    private Semaphore loadingLock;

    // 保证离线缓存同步loading的唯一性锁
    private Semaphore cacheLoadLock;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that code run later in startup, such as the renewal job that calls
        // getInstance, finds this object.
        instance = this;

        // Start state: not connected and never connected, with deadFlag true so the first close
        // reports OFFLINE once.
        alive = false;
        deadFlag = true;
        firstFlag = false;

        // One Ping object is reused across all heartbeats; onWebSocketClosed resets it.
        ping = new Ping();

        // 启动时就初始化db
        OnlineActionStackRepository.init(this);
        // 初始化各种Repository
        OnlineNavRepository.init(this);
        OnlineNoteRepository.init(this);
        R2D2ChatItemRepository.init(this);
        UserBasicRepository.init(this);

        // 初始化笔记栏标签的颜色
        TagsColorUtils.init(this);

        // The listener has to exist before the heartbeat can reconnect, because every new socket
        // is given this same listener.
        wsListener = createWsListener();
        heartBeatReConnector = createHeartBeatReConnector();
        // The first tick is posted with no delay, but until an open sets firstFlag each tick only
        // reposts itself; the first real connection must come from an outside call to connect2OT
        // or reconnect2OT.
        heartBeatReConnector.sendEmptyMessageDelayed(0, 0);

        // Built before any socket can open, because onWebSocketOpened calls it to replay offline
        // actions.
        onlineActionStackService = new OnlineActionStackService(this);

        // 1080 * 1000 * 100 is 108,000,000 ms, the same delay used when the job reposts itself.
        renewUserTokenHandler = createRenewUserTokenHandler();
        // 每30小时更新一次token
        renewUserTokenHandler.sendEmptyMessageDelayed(0, 1080 * 1000 * 100);

        // Starts empty, so getNavTreeModel returns an empty Optional until something is pushed.
        navTreeModelStack = new Stack<>();

        // 全局存储的：最后一次查看过的块
        lastViewNavMap = new LinkedHashMap<String, String>(20, 0.75f, true) {
            // With access order on (third constructor argument true), each get or put moves a note
            // to the newest end; adding a 21st note drops the one read or written longest ago, so
            // at most 20 stay.
            protected boolean removeEldestEntry(Map.Entry eldest) {
                return size() > 20;
            }
        };

        // Same access-ordered scheme capped at 10 notes; getLastZoomInNavId also removes an entry
        // as it reads it.
        lastZoomInNavMap = new LinkedHashMap<String, String>(10, 0.65f, true) {
            protected boolean removeEldestEntry(Map.Entry eldest) {
                return size() > 10;
            }
        };

        lifecycleCallback = new GlobalActivityLifecycleCallback();
        // Runs when the app comes to the front; the background listener is stopped first, so at
        // most one of the two wakeup listeners runs.
        lifecycleCallback.setOnFrontend(() -> {
            Log.i("LIFECYCLE", "进入前台");
            // 停止后台语音唤醒
            stopWakeuper();

            // 由语音唤醒进入前台时，打开R2D2页面
            if (stateFlag == VOICE_WAKEUP) {
                // Reset before the setting is read, so a wakeup opens the R2D2 screen at most
                // once, and not at all when the option is off.
                stateFlag = COMMON;
                boolean setting_opt = getSharedPreference().getBoolean("setting_audio_wakeup_to_put", false);
                if (setting_opt) {
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than from an Activity.
                    Intent intent = new Intent(this, R2D2Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
            // 开启语音唤醒(前台)
            boolean setting_opt = getSharedPreference().getBoolean("setting_front_audio_wakeup", false);
            // startWakeuper checks this setting again and also needs the account's audio flag.
            if (setting_opt) {
                startWakeuper(WAKEUP_TYPE_FRONT);
            }
        });
        lifecycleCallback.setOnBackend(() -> {
            Log.i("LIFECYCLE", "进入后台");
            // startWakeuper returns without listening unless the account has the audio flag and
            // setting_audio_wakeup is on.
            startWakeuper(WAKEUP_TYPE_BACKGROUND);
        });
        lifecycleCallback.setOnResumed((activity) -> {
            // This class updates currentActivity only here, on each resume.
            setCurrentActivity(activity);
        });
        registerActivityLifecycleCallbacks(lifecycleCallback);

        // 初始化各种锁
        loadingLock = new Semaphore(1);
        // One permit each, so only one holder per lock at a time.
        cacheLoadLock = new Semaphore(1);

    }


    // 创建websocket监听器
    private WebSocketListener createWsListener() {
        // Hands the open and close hooks to the listener, which decides when to call them.
        HulunoteWebSocketListener hlnWsListener = new HulunoteWebSocketListener(this);
        hlnWsListener.setOnWebSocketOpenedFunc(this::onWebSocketOpened);
        hlnWsListener.setOnWebSocketClosedFunc(this::onWebSocketClosed);
        return hlnWsListener;
    }

    // 创建心跳
    private Handler createHeartBeatReConnector() {
        return HandlerUtil.createOSHandler(this::sendHeartBeatOrTryConnect);
    }

    private Handler createRenewUserTokenHandler() {
        return HandlerUtil.createOSHandler(() -> {
            // 每30小时重新刷新一次token
            ThreadUtils.onThreadLooper(() -> {
                try {
                    // The current token is sent as the credential header, with an empty JSON
                    // object as the body.
                    Map<String, String> headers = Collections.singletonMap(
                            "X-Functor-Api-Token", GlobalContextApplication.getInstance().getToken());

                    Map<String, String> res = HttpUtils.post(
                            GlobalContextApplication.getInstance().getApi("renew_user_token_api"), "{}", headers, Map.class);

                    String newToken = res.get("token");
                    // A missing or empty token in the response leaves the current token unchanged.
                    if (newToken != null && !newToken.isEmpty()) {
                        GlobalContextApplication.getInstance().setToken(newToken);
                        // Stored too: the next start and the screens that read the stored user send it.
                        UserBasicRepository.getInstance().getUserBasic(user -> {
                            if (user != null) {
                                user.setToken(newToken);
                                UserBasicRepository.getInstance().update(user, null);
                            }
                        });
                        Log.i("RENEW-TOKEN", "token已更新");
                    }
                } catch (Exception e) {
                    // Any failure, network or parsing, is only logged; the old token stays in use.
                    e.printStackTrace();
                }
            });
            // Reposted after the job is handed to onThreadLooper, whatever the HTTP outcome, so
            // renewal keeps repeating after failures.
            renewUserTokenHandler.sendEmptyMessageDelayed(0, 1080 * 1000 * 100);
        });
    }

    /** 创建后台任务 **/
    public void createRemindJobHandlerAndStart() {
        // Minute precision, so every tick within the same minute asks for the same reminders.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        final BackgroundAudioSpeakService speakService = new BackgroundAudioSpeakService(this);

        // A running poller is kept: a new one would check the current minute again and speak its
        // reminders twice.
        if (remindJobHandler != null && remindJobHandler.hasMessages(0)) {
            return;
        }

        // Each tick checks the audio flag first; when it is false the tick returns before
        // reposting, so the poller stops, and a later call to this method builds a fresh one
        // because hasMessages(0) is then false.
        remindJobHandler = HandlerUtil.createOSHandler(() -> {
            if (!isAccountHasAudioCode()) {
                return;
            }

            String now = sdf.format(new Date());
            OnlineNavRepository.getInstance().getRemindAt(now, list -> {
                if (!list.isEmpty()) {
                    speakService.speakRemindNavs(list);
                }
            });

            // The next check is posted 60,000 ms after this run, and only on ticks that passed the
            // audio check.
            remindJobHandler.sendEmptyMessageDelayed(0, 60 * 1000);
        });

        // First check runs at once.
        remindJobHandler.sendEmptyMessageDelayed(0, 0);
    }


    private void sendHeartBeatOrTryConnect() {
        // Until one connection has opened, firstFlag is false and the tick only reposts itself.
        if (firstFlag) {
            // All three must hold to ping: an open socket, a pong for the previous ping, and a
            // socket object. Example: a ping is sent at t and no pong arrives by t+3 s, so
            // receivedPong is still false and that tick reconnects instead.
            if (alive && receivedPong && webSocket != null) {
                ping.next();
                Log.i("OT-PING", ping.toString());
                // Cleared before each send. setReceivedPong(true) from the listener re-arms it. If
                // it is still false on the next tick, the connection is treated as dead.
                receivedPong = false;
                webSocket.send(ping.toJson());

                // Fires pingHandle(PENDING) on ticks where the ping count is a multiple of 9.
                if (pingEventHandler != null && ping.getCount() % 9 == 0) {
                    pingEventHandler.pingHandle(WsPingEventHandler.PENDING);
                }

            } else {
                // reconnect2OT goes through connect2OT, which opens a new socket and cancels the
                // old one, so a socket that is open but silent is replaced too.
                reconnect2OT();
            }
        }
        // Reposted at the end of every tick, whichever branch ran.
        heartBeatReConnector.sendEmptyMessageDelayed(0, 3 * 1000);
    }

    // websocket连接断开
    private void onWebSocketClosed() {
        // Clearing alive makes the next heartbeat tick reconnect.
        alive = false;
        // Resets the shared Ping so counting starts over for the next connection.
        ping.reset();
        Log.e("OT", "WebSocket已关闭，离线状态");

        // deadFlag limits pingHandle(OFFLINE) to once per outage. Repeated failed reconnects close
        // again without notifying. onWebSocketOpened sets it back to true.
        if (deadFlag) {
            if (pingEventHandler != null) {
                pingEventHandler.pingHandle(WsPingEventHandler.OFFLINE);
            }
            deadFlag = false;
        }
    }

    private void onWebSocketOpened() {
        alive = true;
        // 表示已经是第一次连接成功了
        firstFlag = true;

        // Re-arms the one-time OFFLINE report for the next drop. Marking a pong as received lets
        // the first heartbeat after opening send a ping rather than reconnect.
        deadFlag = true;
        receivedPong = true;

        // 同步离线操作
        onlineActionStackService.sendOfflineActions();

        // With no note open, only the offline actions are replayed.
        if (currentInNoteId != null) {
            // 进入当前的笔记
            OTSendMessage otSendMessage = new SendGetInNote(currentInNoteId);
            sendOTMessage(otSendMessage);

            // 重新加载当前的笔记。排在数据库线程上离线操作的读取之后，所以在离线操作重发之后运行
            NamedRunnable reload = onNoteOTReconnectCallback;
            // The callback runs only when it was registered under the note now open; one left from
            // an earlier note has a different name and is skipped. Copying the field into reload
            // first keeps a later set from swapping it between the check and the run.
            if (reload != null && currentInNoteId.equals(reload.getName())) {
                ThreadUtils.executeByDb(new Utils.Task<Void>(v -> reload.run()) {
                    @Override
                    public Void doInBackground() {
                        return null;
                    }
                });
            }
        }
    }

    private void goBackToEntrance() {
        // CLEAR_TASK with NEW_TASK drops every activity in the task, so only the entrance screen
        // remains.
        Intent intent = new Intent(this, EntranceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Builds the socket URL from params. Example: token t and device android give
     * url?token=t&device=android, in the HashMap's own iteration order; empty params leave the URL
     * bare.
     */
    private void connect2OT(Map<String, String> params) {
        // 组合请求参数
        String p = params.entrySet().stream()
                .map((entry) -> entry.getKey() + "=" + entry.getValue())
                .reduce((a, b) -> a + "&" + b).orElse("");

        // The endpoint comes from the hulunote_ot_ws string resource, chosen through isUseLocalDev
        // by getApi.
        String url = getApi("hulunote_ot_ws");
        String wsUrl;
        if (!p.isEmpty()) {
            wsUrl = url + "?" + p;
        } else {
            wsUrl = url;
        }

        // Stores the token this connection uses; the no-argument overload passes the field's own
        // value, so there it stays the same.
        token = params.get("token");

        // The previous socket is cancelled once the new one is in place, so its failure is seen
        // as stale by the listener and starts no reconnect.
        WebSocket previous = webSocket;
        Request request = new Request.Builder().url(wsUrl).build();
        // A new OkHttpClient is built for each connection, while wsListener is shared by all of
        // them.
        OkHttpClient client = new OkHttpClient();
        webSocket = client.newWebSocket(request, wsListener);
        if (previous != null) {
            previous.cancel();
        }
    }

    public void connect2OT() {
        // getAccountId gives -1 when no account id is set; reconnects from the heartbeat come
        // through here too and stop at this check.
        if (getAccountId() == -1) {
            Log.e("OT-UUID", "未获取到用户状态，不连接，退出等待");
            return;
        }

        String androidId = Settings.System.getString(this.getContentResolver(), Settings.System.ANDROID_ID);
        // A missing id becomes Unknown, so the uuid keeps its device_account form.
        if (androidId == null || androidId.isEmpty()) {
            androidId = "Unknown";
        }

        currentUuid = androidId + "_" + getAccountId();
        Log.i("OT-UUID", currentUuid);

        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("device", "android");
        params.put("current-uuid", currentUuid);

        connect2OT(params);
    }

    public void reconnect2OT() {
        Log.i("OT", "尝试重新链接OT");

        // Connects as connect2OT does, so the URL carries the token in force (it may have been renewed).
        connect2OT();
    }

    public void disconnect2OT() {
        if (webSocket != null) {
            // 1000 is the websocket normal-closure code; the reason text is logout.
            webSocket.close(1000, "logout");
        }
        // firstFlag stays true, so the next heartbeat tick sees alive == false and handles this
        // like any other drop; signing out clears it in clearSharedPreference.
        alive = false;
        // With the field nulled, the next connect2OT has no previous socket to cancel.
        webSocket = null;
    }

    public void sendOTMessage(OTSendMessage otSendMessage) {
        // Hands the message to the action-stack service; this class does not look at it.
        onlineActionStackService.sendOTMessage(otSendMessage);
    }

    public void saveOfflineQuick(String quickNavUuid, String content) {
        onlineActionStackService.saveOfflineQuick(quickNavUuid, content);
    }


    /**
     *  根据id中的key, 获取配置中的url
     */
    public String getApi(String key) {
        // Example: getApi("renew_user_token_api") reads the string resource
        // renew_user_token_api_hulunote, or renew_user_token_api_local when isUseLocalDev is true.
        // A name with no resource gives identifier 0, and getString(0) throws
        // Resources.NotFoundException.
        String name = isUseLocalDev ? key + "_local" : key + "_hulunote";
        return getString(getResources().getIdentifier(name, "string", getPackageName()));
    }

    // 创建添加动态shortcuts
    public void createShortcuts() {
        // 先删除动态快捷方式
        ShortcutManagerCompat.removeAllDynamicShortcuts(this);

        // The search shortcut carries no task flags, unlike the other two, which clear the task
        // before opening.
        Intent searchIntent = new Intent(this, SearchActivity.class);
        searchIntent.setAction(Intent.ACTION_VIEW);
        // Fixed ids, so each call re-creates the same three shortcuts after the removal above.
        ShortcutInfoCompat searchInfo = new ShortcutInfoCompat.Builder(this, "shortcut_search")
                .setShortLabel("搜索笔记")
                .setLongLabel("搜索笔记")
                .setIcon(IconCompat.createWithResource(this, R.drawable.search3))
                .setIntent(searchIntent)
                .build();

        Intent dailyNoteIntent = new Intent(this, MShortcutDailyActivity.class);
        dailyNoteIntent.setAction(Intent.ACTION_VIEW);
        dailyNoteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ShortcutInfoCompat dailyNoteInfo = new ShortcutInfoCompat.Builder(this, "shortcut_daily")
                .setShortLabel("每日笔记")
                .setLongLabel("每日笔记")
                .setIcon(IconCompat.createWithResource(this, R.drawable.daily_note))
                .setIntent(dailyNoteIntent)
                .build();

        Intent quickInputIntent = new Intent(this, MShortcutQuickInputActivity.class);
        quickInputIntent.setAction(Intent.ACTION_VIEW);
        quickInputIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ShortcutInfoCompat quickInputInfo = new ShortcutInfoCompat.Builder(this, "shortcut_quick_input")
                .setShortLabel("快捷记录")
                .setLongLabel("快捷记录")
                .setIcon(IconCompat.createWithResource(this, R.drawable.add_white))
                .setIntent(quickInputIntent)
                .build();

        ShortcutManagerCompat.pushDynamicShortcut(this, searchInfo);
        ShortcutManagerCompat.pushDynamicShortcut(this, dailyNoteInfo);
        ShortcutManagerCompat.pushDynamicShortcut(this, quickInputInfo);
    }

    /**
     *  科大讯飞初始化
     */
    public void initIflytek() {
        // Produces appid=<app id>,engine_mode=msc as the comma-separated init string.
        StringBuffer param = new StringBuffer();
        param.append("appid=" + getString(R.string.iflytek_app_id));
        param.append(",");
        param.append("engine_mode=msc");
        SpeechUtility.createUtility(this, param.toString());
    }

    public void initWakeuper() {
        // Each call builds a new wakeuper and both listeners; startWakeuper calls it only when the
        // wakeuper is null.
        voiceWakeuper = VoiceWakeuper.createWakeuper(this, null);
        voiceWakeuperListener = new HulunoteWakeuper(this);
        frontVoiceWakeuperListener = new HulunoteFrontWakeuper(this);
        // If the SDK returns null, the listeners still exist but voiceWakeupInited stays false and
        // startWakeuper reports the failure in a toast.
        if (voiceWakeuper != null) {
            //清空参数
            voiceWakeuper.setParameter("params", null);
            // 唤醒门限值，根据资源携带的唤醒词个数按照“id:门限值”设置，多个词用 ; 隔开，若未设置则使用资源内门限
            voiceWakeuper.setParameter("ivw_threshold", "0:1450");
            // 设置唤醒模式
            voiceWakeuper.setParameter("sst", "wakeup");
            // 设置持续进行唤醒
            voiceWakeuper.setParameter("keep_alive", "1");
            // 设置唤醒资源路径
            voiceWakeuper.setParameter("ivw_res_path", getWakeupResource());
            // 唤醒录音保存路径
            voiceWakeuper.setParameter("ivw_audio_path", getExternalFilesDir("msc").getAbsolutePath() + "/ivw.wav");
            voiceWakeuper.setParameter("audio_format", "wav");

            // Set only after every parameter has been applied.
            voiceWakeupInited = true;
        }
    }

    public void destroyWakeuper() {
        if (voiceWakeuper != null) {
            // Listening stops before destroy. Once the field is nulled, startWakeuper re-creates
            // the wakeuper through initWakeuper; the started flags and voiceWakeupInited are not
            // touched here.
            voiceWakeuper.stopListening();
            voiceWakeuper.destroy();
            voiceWakeuper = null;
        }
    }

    public SharedPreferences getSharedPreference() {
        // All settings live in one private preferences file named setting_name, which
        // clearSharedPreference empties.
        return getSharedPreferences("setting_name", Context.MODE_PRIVATE);
    }

    public void clearSharedPreference() {
        SharedPreferences.Editor editor = getSharedPreferences("setting_name",
                Context.MODE_PRIVATE).edit();
        // clear removes every key in the file, the wakeup options included, and apply writes the
        // change in the background.
        editor.clear();
        editor.apply();
        // Called as an account signs out or is deleted: its connection is not brought back by the
        // heartbeat. The next sign-in's main screen connects with its own token.
        firstFlag = false;
    }


    /**
     *
     * @param type  0 后台
     *              1 前台
     */
    public void startWakeuper(int type) {
        // Both wakeup types need the audio flag; without it nothing is stopped or started.
        if (!isAccountHasAudioCode()) {
            return;
        }

        // Lazy creation: the first call before any init, or after destroyWakeuper, builds a
        // wakeuper.
        if (voiceWakeuper == null) {
            initWakeuper();
            if (voiceWakeuper == null) {
                ToastUtils.showShort("调用语音设备失败，请重启app");
                return;
            }
        }

        // 避免重复监听，先停止之前的监听
        if (voiceWakeupStarted || frontVoiceWakeupStarted) {
            // Because stopping comes first, a request whose setting is off leaves both listeners
            // off.
            stopWakeuper();
        }

        if (type == WAKEUP_TYPE_BACKGROUND) {
            boolean setting_back_wakeup =
                    getSharedPreference().getBoolean("setting_audio_wakeup", false);
            if (!setting_back_wakeup) {
                return;
            }

            Log.i("WAKEUP", "开始监听语音唤醒");
            voiceWakeuper.startListening(voiceWakeuperListener);

            // The flags record which listener is active; stopWakeuper clears both.
            voiceWakeupStarted = true;
        } else if (type == WAKEUP_TYPE_FRONT) {
            boolean setting_front_wakeup =
                    getSharedPreference().getBoolean("setting_front_audio_wakeup", false);
            if (!setting_front_wakeup) {
                return;
            }

            Log.i("WAKEUP", "开始监听语音唤醒");
            voiceWakeuper.startListening(frontVoiceWakeuperListener);

            frontVoiceWakeupStarted = true;
        }

    }

    public void stopWakeuper() {
        // With no wakeup object there is nothing to stop, and the flags are left as they are.
        if (voiceWakeuper == null) {
            return;
        }

        Log.i("WAKEUP", "停止监听语音唤醒");
        voiceWakeuper.stopListening();

        voiceWakeupStarted = false;
        frontVoiceWakeupStarted = false;
    }


    //获取唤醒资源路径
    private String getWakeupResource() {
        // Looks in assets under ivw/ for a file named after the iflytek app id with a .jet suffix.
        final String resPath = ResourceUtil.generateResourcePath(this, ResourceUtil.RESOURCE_TYPE.assets, "ivw/" + getString(R.string.iflytek_app_id) + ".jet");
        Log.d("WAKEUP", "resPath: " + resPath);
        return resPath;
    }

    /**
     *  初始化微信
     */
    public void initWx() {
        String appId = getString(R.string.wechat_app_id);

        // The same app id is registered now, and again on every refresh broadcast from WeChat.
        iwxapi = WXAPIFactory.createWXAPI(this, appId, true);
        iwxapi.registerApp(appId);
        // 收到微信刷新广播时重新注册
        registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                iwxapi.registerApp(appId);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    /**
     *  初始化XUpdate
     */
    public void initXUpdate() {
        // debug(true) is set, and the common params version-code and app-key go out with each
        // update check.
        XUpdate.get()
                .debug(true)
                .isWifiOnly(true)//只在wifi下检查版本更新
                .isGet(false)//使用post请求检查版本
                .isAutoMode(false)//非自动模式
                .param("version-code", UpdateUtils.getVersionCode(this))//设置公共请求参数
                .param("app-key", getPackageName())
                .setOnUpdateFailureListener(error -> {
                    //设置版本更新出错的监听, 2004 表示没有新版本
                    if (error.getCode() != 2004) {
                        Log.e("UPDATE", error.getMessage(), error);
                    } else {
                        // 已经是最新版本了
                        ToastUtils.make().setGravity(Gravity.CENTER,0, 0).show("已是最新版本");
                    }
                })
                .supportSilentInstall(false)//不支持静默安装
                .setIUpdateHttpService(new XUpdateHttpService(getToken(), true))//实现网络请求功能
                .init(this);
    }

    // -------------------------------------------------

    /**
     * 获取应用单例
     * @return GlobalContextApplication单例
     */
    public static GlobalContextApplication getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    /**
     * 获取websocket是否存活
     */
    public boolean isAlive() {
        return alive;
    }

    /**
     * 设置websocket存活
     */
    public void setAlive() {
        this.alive = true;
    }

    /**
     * 设置websocket关闭
     * （离线）
     */
    public void setDead() {
        // alive is what the heartbeat reads, so once a connection has opened, setDead makes its
        // next tick reconnect.
        this.alive = false;
    }

    public boolean isReceivedPong() {
        return receivedPong;
    }

    public void setReceivedPong(boolean receivedPong) {
        this.receivedPong = receivedPong;

        // Only a received pong notifies the handler, with pingHandle(ONLINE). Clearing the flag is
        // silent.
        if (receivedPong && pingEventHandler != null) {
            pingEventHandler.pingHandle(WsPingEventHandler.ONLINE);
        }
    }

    public WsMessageHandler getOtMessageHandler() {
        return otMessageHandler;
    }

    public void setOtMessageHandler(WsMessageHandler otMessageHandler) {
        this.otMessageHandler = otMessageHandler;
    }

    public WebSocket getWebSocket() {
        return webSocket;
    }

    public String getDefaultDbName() {
        return defaultDbName;
    }

    public void setDefaultDbName(String defaultDbName) {
        this.defaultDbName = defaultDbName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        // A new token does not change the open socket; it takes effect on the next connect2OT.
        this.token = token;
    }

    /**
     * 栈的push与pop需要同时执行
     */
    public Optional<OnlineNavTreeModel> getNavTreeModel() {
        // Peeks without removing, so repeated calls return the same model until clearNavTreeModel
        // pops it.
        if (navTreeModelStack.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(navTreeModelStack.peek());
    }

    public void setNavTreeModel(OnlineNavTreeModel navTreeModel) {
        navTreeModelStack.push(navTreeModel);
    }

    /**
     * 清除并返回栈顶节点
     */
    public OnlineNavTreeModel clearNavTreeModel() {
        // Stack.pop throws EmptyStackException on an empty stack, so a push must come first.
        return navTreeModelStack.pop();
    }

    public String getDefaultDbId() {
        return defaultDbId;
    }

    public void setDefaultDbId(String defaultDbId) {
        this.defaultDbId = defaultDbId;
    }

    public OnlineNoteListAdapter getNoteListAdapter() {
        return noteListAdapter;
    }

    public void setNoteListAdapter(OnlineNoteListAdapter noteListAdapter) {
        this.noteListAdapter = noteListAdapter;
    }

    public boolean isUseLocalDev() {
        return isUseLocalDev;
    }

    public void setUseLocalDev(boolean useLocalDev) {
        isUseLocalDev = useLocalDev;
    }

    public boolean isNoteReadOnlyMode() {
        return noteReadOnlyMode;
    }

    public void setNoteReadOnlyMode(boolean noteReadOnlyMode) {
        this.noteReadOnlyMode = noteReadOnlyMode;
    }

    public String getCurrentUuid() {
        return currentUuid;
    }

    public String getShortcutId() {
        return shortcutId;
    }

    public void setShortcutId(String shortcutId) {
        this.shortcutId = shortcutId;
    }

    public boolean isAchieveMain() {
        return achieveMain;
    }

    public void setAchieveMain(boolean achieve) {
        this.achieveMain = achieve;
    }

    public String getLastInNoteId() {
        return lastInNoteId;
    }

    public void setLastInNoteId(String lastInNoteId) {
        this.lastInNoteId = lastInNoteId;
    }

    public String getCurrentInNoteId() {
        return currentInNoteId;
    }

    public void setCurrentInNoteId(String currentInNoteId) {
        this.currentInNoteId = currentInNoteId;
    }

    /**
     * The name is matched against currentInNoteId in onWebSocketOpened; a new call replaces the
     * previous callback.
     */
    public void setOnNoteOTReconnectCallback(String name, Runnable onNoteOTReconnectCallback) {
        this.onNoteOTReconnectCallback = NamedRunnable.of(name, onNoteOTReconnectCallback);
    }

    public boolean isVoiceWakeupInited() {
        return voiceWakeupInited;
    }

    public boolean isVoiceWakeupStarted() {
        return voiceWakeupStarted;
    }

    public int getStateFlag() {
        return stateFlag;
    }

    public void setStateFlag(int stateFlag) {
        this.stateFlag = stateFlag;
    }

    public boolean isAccountHasDefaultDB() {
        return accountHasDefaultDB;
    }

    public void setAccountHasDefaultDB(boolean accountHasDefaultDB) {
        this.accountHasDefaultDB = accountHasDefaultDB;
    }

    public boolean isAccountHasAudioCode() {
        return accountHasAudioCode;
    }

    /**
     * Gates both the start of voice wakeup and the reminder poller. Setting it false does not stop
     * a listener already running, but the poller stops at its next tick.
     */
    public void setAccountHasAudioCode(boolean accountHasAudioCode) {
        this.accountHasAudioCode = accountHasAudioCode;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public boolean isFrontVoiceWakeupStarted() {
        return frontVoiceWakeupStarted;
    }

    public void setFrontVoiceWakeupStarted(boolean frontVoiceWakeupStarted) {
        this.frontVoiceWakeupStarted = frontVoiceWakeupStarted;
    }

    public String getResumeActionKey() {
        return resumeActionKey;
    }

    public void setResumeActionKey(String key) {
        this.resumeActionKey = key;
    }

    public void clearResumeActionKey() {
        this.resumeActionKey = null;
    }

    public IWXAPI getIWxApi() {
        return iwxapi;
    }

    public Bitmap getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(Bitmap userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCopiedNavId() {
        return copiedNavId;
    }

    public void setCopiedNavId(String copiedNavId) {
        this.copiedNavId = copiedNavId;
    }

    /**
     * The -1 is widened and boxed to Long, so callers compare the result against -1, as connect2OT
     * does.
     */
    public Long getAccountId() {
        // 如果为空，则表示当前没有用户
        return accountId == null ? -1 : accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    /**
     * Example: after setNoNeedRefreshMain, two calls in a row return true and then false.
     */
    public boolean isNoNeedRefreshMain() {
        // 获取一次就false
        if (noNeedRefreshMain) {
            noNeedRefreshMain = false;
            return true;
        }
        return false;
    }

    public void setNoNeedRefreshMain() {
        this.noNeedRefreshMain = true;
    }

    public void putLastViewNavId(String noteId, String navId) {
        lastViewNavMap.put(noteId, navId);
    }

    public String getLastViewNavId(String noteId) {
        // Reading also counts as access and keeps the note from eviction; gives null for notes
        // never stored or already evicted.
        return lastViewNavMap.get(noteId);
    }

    public void putLastZoomInNavId(String noteId, String navId) {
        lastZoomInNavMap.put(noteId, navId);
    }

    public String getLastZoomInNavId(String noteId) {
        // Consumes the entry: a second call for the same note returns null until the note is put
        // again.
        String id = lastZoomInNavMap.get(noteId);
        if (id != null) {
            lastZoomInNavMap.remove(noteId);
        }

        return id;
    }

    public void setPingEventHandler(WsPingEventHandler pingEventHandler) {
        // Passing null stops ping reports, since every call site checks for null.
        this.pingEventHandler = pingEventHandler;
    }

    // 加锁保证同步load的唯一性
    public void lockLoading(){
        // Blocks, ignoring interrupts, until the single permit is free.
        loadingLock.acquireUninterruptibly();
    }
    // 解锁同步load
    public void unlockLoading(){
        // Must follow a matching lockLoading; an unpaired release would leave two permits and let
        // two loaders in.
        loadingLock.release();
        Log.i("Loading", "完成同步loading，释放锁");
    }

    // 加锁保证同步缓存load的唯一性
    public void lockCacheLoading(){
        // Same blocking rule as lockLoading, on the separate cache lock.
        cacheLoadLock.acquireUninterruptibly();
    }

    // 解锁同步缓存load
    public void unlockCacheLoading(){
        cacheLoadLock.release();
        Log.i("CacheLoading", "完成同步cache loading，释放锁");
    }

    /**
     * Waits for any running loading and then any running cache loading to finish, taking and
     * releasing each lock in turn. It never holds both at once and returns holding neither.
     */
    public void waitForCacheAndLoading() {
        lockLoading();
        unlockLoading();
        lockCacheLoading();
        unlockCacheLoading();
    }
}
