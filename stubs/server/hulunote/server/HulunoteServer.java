// Stand-in for the app's backend, which can't be had: every HTTP key the app reads through
// GlobalContextApplication.getApi(key) and the OT websocket "hulunote_ot_ws", on this machine only
// (127.0.0.1:8689, the port named in src/main/res/values/api.xml). It keeps accounts, default
// databases, notes, navs, files, chat records, error reports and orders in memory, starting from
// seed.json. Outside services live inside it as plain stand-ins: the SMS gateway (the code is printed
// in this server's log), WeChat sign-in (wechatCode hands out a code for a WeChat user), WeChat Pay
// (orders are made, never paid), the AI service (the answer is made from the question), the update
// server and the voice licence server (always refuses).
// Tests start it in-process with HulunoteServer.start() and stop(); main() runs it on its own, from the
// project root: java -cp <test class path> hulunote.server.HulunoteServer [seed.json].
// The seed account signs in as hulu / hulu1234 (cell 13800000000, WeChat user wx-openid-hulu).
package hulunote.server;

import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;

import org.jsoup.Jsoup;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@SuppressWarnings("unchecked")
public class HulunoteServer extends Dispatcher {
    /** The app's URL strings name port 8689; the system property hulunote.port sets another. */
    public static final int PORT = Integer.getInteger("hulunote.port", 8689);
    /** stopped-worker message for a deleted (or merged away) note: R.string.ot_stopped_worker_delete. */
    public static final String STOPPED_DELETE = "该笔记已被删除";
    /** stopped-worker prefix for a banned note: R.string.ot_stopped_worker_ban. */
    public static final String STOPPED_BAN = "该笔记已被禁用";
    /** current-uuid of the edits that tests make as "another client". */
    public static final String OTHER_CLIENT = "other-client";
    /** WeChat app id the pay stand-in answers with. */
    public static final String WECHAT_APP_ID = "wx0000000000000000";
    public static final String FREE_STATE = "免费用户";
    static final String PONG = "{\"type\":\"pong\",\"success\":true}";
    static final String TOKEN = "X-Functor-Api-Token";
    static final String FROM_QUICK_INPUT = "[\"^ \",\"~:from-r2d2\",true]";
    static final long FIVE_MINUTES = 5 * 60 * 1000;
    static final Logger WEB_LOG = Logger.getLogger(MockWebServer.class.getName());
    // The app writes some bodies with String.format and escapes only quotes, so stray backslashes
    // are accepted.
    static final ObjectMapper JSON = JsonMapper.builder()
            .enable(JsonReadFeature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER)
            .build();
    // The keys each receive class in the app's service/ot declares; the client rejects any other.
    static final Map<String, List<String>> ACTION_KEYS = Map.of(
            "add-nav", List.of("kind", "nav-id", "parid", "same-deep-order", "content", "mensions", "app-content", "current-uuid"),
            "update-nav", List.of("kind", "nav-id", "content", "parid", "applied-content", "app-applied-content", "mensions",
                    "current-uuid", "start", "end", "from-version"),
            "delete-nav", List.of("kind", "nav-ids", "origin-parid", "current-uuid", "from-version"),
            "update-nav-properties", List.of("kind", "nav-id", "is-display", "is-public", "properties", "current-uuid", "from-version"),
            "update-parid-and-order", List.of("kind", "nav-id", "parid", "to-note-id", "children-ids", "same-deep-order",
                    "current-uuid", "from-version", "origin-parid", "origin-deep-order"),
            "update-title", List.of("kind", "note-id", "new-title", "merge-if-conflict?", "old-title", "merged?", "merge-note-id",
                    "current-uuid"));

    private static HulunoteServer running;

    private MockWebServer web = new MockWebServer();
    private final ScheduledExecutorService later = Executors.newSingleThreadScheduledExecutor();
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Note> notes = new LinkedHashMap<>();
    private final Map<String, Nav> navs = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Sms> smsCodes = new HashMap<>();
    private final Map<String, String> wechatCodes = new HashMap<>();
    private final List<Chat> chats = new ArrayList<>();
    private final List<Map<String, Object>> errorReports = new ArrayList<>();
    private final List<Map<String, Object>> orders = new ArrayList<>();
    private final List<Map<String, Object>> received = new ArrayList<>();
    private final List<Session> sessions = new ArrayList<>();
    private int latestCode = 61;
    private String latestName = "alpha_0.1.60";
    private String latestContent = "";
    private String latestApk;
    private long clock;

    static final class Account {
        int id, seed;
        String username, password, nickname, cell, invitation, photo, openid, dbId, dbName;
    }

    static final class Note {
        String id, dbId, title, rootId, ban;
        int accountId, version;
        long createdAt, updatedAt;
        boolean deleted;
    }

    static final class Nav {
        String id, noteId, parid, content, html, properties;
        int accountId;
        double order;
        boolean deleted, display = true, open = true;
        long createdAt, updatedAt;
    }

    record Sms(String code, long at) {
    }

    static final class Chat {
        int accountId;
        String id, question, result;
    }

    static final class Unauthorized extends RuntimeException {
    }

    /** One websocket connection; the app opens a new one on each reconnect without closing the old. */
    final class Session extends WebSocketListener {
        final int accountId;
        final String uuid;
        WebSocket ws;
        String noteId;

        Session(int accountId, String uuid) {
            this.accountId = accountId;
            this.uuid = uuid;
        }

        @Override
        public void onOpen(WebSocket ws, Response response) {
            synchronized (HulunoteServer.this) {
                this.ws = ws;
                sessions.add(this);
            }
            log("websocket open: " + uuid);
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            onClientMessage(this, text);
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket ws, int code, String reason) {
            gone();
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            gone();
        }

        private void gone() {
            synchronized (HulunoteServer.this) {
                sessions.remove(this);
            }
        }
    }

    // ------------------------------------------------------------------ start, stop, main

    /** Starts a server with fresh state from the seed file (system property hulunote.seed). */
    public static synchronized HulunoteServer start() {
        if (running != null) {
            running.stop();
        }
        WEB_LOG.setLevel(Level.WARNING);
        HulunoteServer server = new HulunoteServer();
        String seed = System.getProperty("hulunote.seed", "stubs/server/seed.json");
        try {
            server.loadSeed(new File(seed));
            server.web.setDispatcher(server);
            server.web.start(InetAddress.getByName("127.0.0.1"), PORT);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        running = server;
        log("listening on http://localhost:" + PORT + " (seed " + seed + ")");
        return server;
    }

    public void stop() {
        try {
            web.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            later.shutdownNow();
            synchronized (HulunoteServer.class) {
                if (running == this) {
                    running = null;
                }
            }
        }
    }

    /** The server goes down and keeps its state: it stops listening and drops every connection. */
    public void pause() {
        try {
            web.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The server is back after pause(), on the same port, with the state it had. */
    public void resume() {
        web = new MockWebServer();
        web.setDispatcher(this);
        try {
            web.start(InetAddress.getByName("127.0.0.1"), PORT);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        if (args.length > 0) {
            System.setProperty("hulunote.seed", args[0]);
        }
        HulunoteServer server = start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }

    private void loadSeed(File file) throws IOException {
        Map<String, Object> seed = JSON.readValue(file, Map.class);
        for (Object o : list(seed.get("accounts"))) {
            Map<String, Object> a = (Map<String, Object>) o;
            Account account = newAccount(((Number) a.get("id")).intValue(), str(a.get("username")), str(a.get("cell-number")));
            account.password = str(a.get("password"));
            account.nickname = str(a.get("nickname"));
            account.invitation = str(a.get("invitation-code"));
            account.seed = ((Number) a.get("hulu-seed")).intValue();
            account.openid = str(a.get("wechat-openid"));
            for (Object n : list(a.get("notes"))) {
                Note note = newNote(account, UUID.randomUUID().toString(), str(((Map<?, ?>) n).get("title")), UUID.randomUUID().toString());
                addTree(note, note.rootId, list(((Map<?, ?>) n).get("navs")));
            }
        }
    }

    // ------------------------------------------------------------------ HTTP

    @Override
    public MockResponse dispatch(RecordedRequest r) {
        HttpUrl url = r.getRequestUrl();
        String key = url.encodedPath().substring(1);
        try {
            if (key.equals("hulunote_ot_ws")) {
                return upgrade(url);
            }
            if (key.startsWith("files/")) {
                byte[] bytes = file(key);
                return bytes == null ? new MockResponse().setResponseCode(404) : new MockResponse()
                        .setHeader("Content-Type", key.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png")
                        .setBody(new Buffer().write(bytes));
            }
            Object reply = handle(key, r);
            return reply == null ? new MockResponse().setResponseCode(404) : new MockResponse()
                    .setHeader("Content-Type", "application/json; charset=utf-8")
                    .setBody(JSON.writeValueAsString(reply));
        } catch (Unauthorized e) {
            log(key + ": 401, no valid token");
            return new MockResponse().setResponseCode(401);
        } catch (Exception e) {
            log(key + ": 400, " + e);
            return new MockResponse().setResponseCode(400);
        }
    }

    private synchronized Object handle(String key, RecordedRequest r) throws IOException {
        if (key.equals("files_upload_api")) {
            return upload(auth(r), r);
        }
        Map<String, Object> b = body(r);
        switch (key) {
            case "phone_send_ack_api":
                return sendAck(str(b.get("cell-number")));
            case "phone_login_api":
                return phoneLogin(str(b.get("cell-number")), str(b.get("ack-number")));
            case "common_login_api":
                return commonLogin(str(b.get("username")), str(b.get("password")));
            case "admin_debug_login_api": {
                Integer id = tokens.get(r.getHeader(TOKEN));
                return id == null ? error("无效的token") : login(accounts.get(id), r.getHeader(TOKEN), false);
            }
            case "wechat_login_api":
                return wechatLogin(str(b.get("code")));
            case "send_app_errors":
                errorReports.add(map("account-id", tokens.get(r.getHeader(TOKEN)), "device", b.get("device"),
                        "err-msg", b.get("err-msg"), "err-stack", b.get("err-stack"), "received-at", System.currentTimeMillis()));
                log("app error report from " + b.get("device") + ": " + b.get("err-msg"));
                return map();
            case "check_app_update_apk": {
                Object v = b.containsKey("version-code") ? b.get("version-code") : r.getRequestUrl().queryParameter("version-code");
                return updateInfo((int) num(v));
            }
            default:
                break;
        }
        Account a = auth(r);
        switch (key) {
            case "get_user_state_api":
                return map("hulu-seed", a.seed, "type", FREE_STATE);
            case "renew_user_token_api":
                tokens.remove(r.getHeader(TOKEN));
                return map("token", newToken(a));
            case "destroy_user_api":
                return destroy(a, str(b.get("password")));
            case "is_user_has_audio_code":
                return map("active", false);
            case "active_user_audio_code":
                return error("语音授权码无效");
            case "wechat_pay_api":
                return pay(a, str(b.get("total_fee")));
            case "get_default_database_api":
                return map("default-database", map("hulunote-databases/id", a.dbId, "hulunote-databases/name", a.dbName));
            case "get_all_notes_api":
                return !a.dbName.equals(b.get("database-name")) ? error("找不到该笔记库") : map("all-note-list",
                        notesOf(a.id).filter(n -> !n.deleted).map(this::noteMap).collect(Collectors.toList()));
            case "get_all_note_partitions":
                return !a.dbName.equals(b.get("database-name")) ? error("找不到该笔记库") : partitions(notesOf(a.id).filter(n -> !n.deleted));
            case "get_note_partitions": {
                long since = ((Number) b.get("backend-ts")).longValue();
                return !a.dbName.equals(b.get("database-name")) ? error("找不到该笔记库") : partitions(notesOf(a.id).filter(n -> n.updatedAt > since));
            }
            case "get_navs_by_note_partition": {
                Set<String> ids = list(b.get("partition")).stream()
                        .map(p -> p instanceof Map ? str(((Map<?, ?>) p).get("hulunote-notes/id")) : str(p)).collect(Collectors.toSet());
                return map("partition-navs", navs.values().stream().filter(v -> v.accountId == a.id && ids.contains(v.noteId))
                        .map(this::navMap).collect(Collectors.toList()), "backend-ts", stamp());
            }
            case "get_all_navs_api": {
                long since = ((Number) b.get("backend-ts")).longValue();
                return map("all-nav-list", navs.values().stream().filter(v -> v.accountId == a.id && v.updatedAt > since)
                        .map(this::navMap).collect(Collectors.toList()), "backend-ts", stamp());
            }
            case "get_note_navs_api":
                return noteNavs(a, str(b.get("note-id")));
            case "quick_input_api": {
                Object reply = quickInput(a, str(b.get("content-html")), str(b.get("uuid")), str(b.get("parid")));
                return reply instanceof String ? map() : reply;
            }
            case "update_local_nav_to_server_api":
                return updateLocalNavs(a, str(b.get("note-id")), list(b.get("navs")));
            case "chatgpt_request_api":
                return chatRequest(a, str(b.get("ws-uuid")), str(b.get("message")));
            case "get_chatgpt_result_api":
                return map("results", chats.stream().filter(c -> c.accountId == a.id).map(c -> map(
                        "chatgpt-message-record/record-id", c.id, "chatgpt-message-record/content", c.question,
                        "chatgpt-message-record/result", c.result)).collect(Collectors.toList()));
            case "chatgpt_request_for_audio_api": {
                String question = str(b.get("message"));
                return question == null || question.isBlank() ? error("问题不能为空") : map("result", answer(question.trim()));
            }
            default:
                return null;
        }
    }

    private Account auth(RecordedRequest r) {
        Integer id = tokens.get(r.getHeader(TOKEN));
        if (id == null || !accounts.containsKey(id)) {
            throw new Unauthorized();
        }
        return accounts.get(id);
    }

    /** A JSON object, or a form body (the update check may post one). */
    private static Map<String, Object> body(RecordedRequest r) throws IOException {
        String s = r.getBody().readUtf8();
        if (s.isBlank()) {
            return new HashMap<>();
        }
        String type = r.getHeader("Content-Type");
        if (type != null && type.contains("x-www-form-urlencoded")) {
            Map<String, Object> form = new HashMap<>();
            for (String pair : s.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            return form;
        }
        return JSON.readValue(s, Map.class);
    }

    // ------------------------------------------------------------------ accounts

    private Map<String, Object> sendAck(String cell) {
        // A real SMS gateway delivers the code to the phone. Here the six-digit code reaches only
        // this log and smsCode(), so a test must read it from there.
        if (cell == null || !cell.matches("\\d{11}")) {
            return error("手机号码格式错误");
        }
        Sms old = smsCodes.get(cell);
        long now = System.currentTimeMillis();
        if (old != null && now - old.at() < FIVE_MINUTES) {
            return error("前一个验证码五分钟之内有效");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(cell, new Sms(code, now));
        log("SMS to " + cell + ": 验证码 " + code);
        return map();
    }

    private Map<String, Object> phoneLogin(String cell, String code) {
        Sms sms = smsCodes.get(cell);
        if (sms == null || !sms.code().equals(code) || System.currentTimeMillis() - sms.at() >= FIVE_MINUTES) {
            return error("验证码错误或已过期");
        }
        smsCodes.remove(cell);
        Account a = accounts.values().stream().filter(x -> cell.equals(x.cell)).findFirst().orElse(null);
        boolean isNew = a == null;
        if (isNew) {
            a = newAccount(nextAccountId(), cell, cell);
            a.nickname = "用户" + cell.substring(7);
        }
        return login(a, newToken(a), isNew);
    }

    private Map<String, Object> commonLogin(String username, String password) {
        return accounts.values().stream()
                .filter(x -> x.username.equals(username) && x.password != null && x.password.equals(password))
                .findFirst().map(x -> login(x, newToken(x), false)).orElse(error("用户名或密码错误"));
    }

    private Map<String, Object> wechatLogin(String code) {
        // Real WeChat sign-in exchanges the code at WeChat's servers for the user's openid. Here
        // the code is looked up in wechatCodes, which only wechatCode() fills, and removed on use.
        // Each code therefore works once, and nothing makes it lapse with time.
        String openid = wechatCodes.remove(code);
        if (openid == null) {
            return error("微信授权失败，请重试");
        }
        Account a = accounts.values().stream().filter(x -> openid.equals(x.openid)).findFirst().orElse(null);
        boolean isNew = a == null;
        if (isNew) {
            int id = nextAccountId();
            a = newAccount(id, "wx_" + id, null);
            a.nickname = "微信用户";
            a.openid = openid;
        }
        return login(a, newToken(a), isNew);
    }

    private Map<String, Object> login(Account a, String token, boolean isNew) {
        log("signed in: " + a.username + " (account " + a.id + ")");
        return map("token", token, "hulunote", map("accounts/id", a.id, "accounts/username", a.username,
                "accounts/nickname", a.nickname, "accounts/is-new-user", isNew, "accounts/cell-number", a.cell,
                "accounts/invitation-code", a.invitation, "accounts/photo", a.photo));
    }

    private Map<String, Object> destroy(Account a, String password) {
        if (a.password == null || !a.password.equals(password)) {
            return error("密码错误");
        }
        accounts.remove(a.id);
        tokens.values().removeIf(id -> id == a.id);
        notes.values().removeIf(n -> n.accountId == a.id);
        navs.values().removeIf(v -> v.accountId == a.id);
        chats.removeIf(c -> c.accountId == a.id);
        log("account " + a.id + " (" + a.username + ") destroyed");
        return map();
    }

    private Map<String, Object> updateInfo(int clientVersion) {
        boolean newer = latestCode > clientVersion;
        byte[] apk = latestApk == null ? null : files.get("files/" + latestApk);
        return map("Code", 0, "Msg", newer ? "" : "已是最新版本", "UpdateStatus", newer ? 1 : 0,
                "VersionCode", latestCode, "VersionName", latestName, "ModifyContent", latestContent,
                "DownloadUrl", apk == null ? "" : fileUrl(latestApk), "ApkSize", apk == null ? 0 : (apk.length + 1023) / 1024,
                "ApkMd5", apk == null ? "" : md5(apk));
    }

    private Map<String, Object> pay(Account a, String fee) {
        // Real WeChat Pay creates the prepay order on WeChat's servers and later reports the
        // payment. Here the prepayId and nonceStr are random hex made locally, and no call ever
        // moves an order's state off NOTPAY.
        if (fee == null || !fee.matches("[1-9]\\d{0,8}")) {
            return error("金额错误");
        }
        Map<String, Object> order = map("account-id", a.id, "total-fee", Integer.parseInt(fee), "appid", WECHAT_APP_ID,
                "prepayId", "wx" + hex(14), "nonceStr", hex(16), "timeStamp", String.valueOf(System.currentTimeMillis() / 1000),
                "state", "NOTPAY");
        orders.add(order);
        log("order for account " + a.id + ": " + fee + " fen, " + order.get("prepayId") + ", not paid");
        return map("appid", order.get("appid"), "nonceStr", order.get("nonceStr"), "timeStamp", order.get("timeStamp"),
                "prepayId", order.get("prepayId"));
    }

    // ------------------------------------------------------------------ notes and navs

    private Map<String, Object> noteNavs(Account a, String noteId) {
        Note n = notes.get(noteId);
        if (n == null || n.deleted) {
            return error("找不到该笔记");
        }
        if (n.accountId != a.id) {
            return error("无权访问该笔记");
        }
        if (n.ban != null) {
            return error("找不到该笔记(无法建立连接)");
        }
        return map("version", n.version, "navs", navsOf(n.id).map(this::navMap).collect(Collectors.toList()));
    }

    /** Adds under today's daily note (made with its ROOT when missing) or under parid; answers the nav id or an error. */
    private Object quickInput(Account a, String html, String uuid, String parid) {
        String id = uuid == null || uuid.isEmpty() ? UUID.randomUUID().toString() : uuid;
        if (navs.containsKey(id)) {
            return id; // a replayed offline entry
        }
        Note n;
        String par;
        if (parid != null && !parid.isEmpty()) {
            Nav p = navs.get(parid);
            if (p == null || p.deleted || p.accountId != a.id) {
                return error("找不到该节点");
            }
            n = notes.get(p.noteId);
            par = p.id;
        } else {
            String today = LocalDate.now().toString();
            n = notesOf(a.id).filter(x -> !x.deleted && today.equals(x.title)).findFirst()
                    .orElseGet(() -> newNote(a, UUID.randomUUID().toString(), today, UUID.randomUUID().toString()));
            par = n.rootId;
        }
        Nav v = newNav(n, id, par, lastOrder(n, par) + 100, text(html), html == null ? "" : html);
        v.properties = FROM_QUICK_INPUT;
        n.version++;
        sendToNote(n.id, map("type", "non-ot-add-note-nav", "note-id", n.id, "parid", par, "nav-id", id, "order", v.order,
                "content", v.content, "app-content", v.html), null);
        return id;
    }

    private Map<String, Object> updateLocalNavs(Account a, String noteId, List<Object> list) {
        Note n = notes.get(noteId);
        if (n == null || n.deleted) {
            return error("找不到该笔记");
        }
        if (n.accountId != a.id) {
            return error("无权访问该笔记");
        }
        for (Object o : list) {
            Map<String, Object> m = (Map<String, Object>) o;
            if (m.get("nav-id") == null) {
                continue;
            }
            String content = str(m.get("content"));
            Nav v = navs.get(str(m.get("nav-id")));
            if (v == null) {
                v = newNav(n, str(m.get("nav-id")), str(m.get("parid")), num(m.get("order")), content, escapeHtml(content));
            } else if (v.accountId != a.id) {
                continue;
            } else if (!Objects.equals(v.content, content)) {
                v.content = content;
                v.html = escapeHtml(content);
            }
            v.noteId = n.id;
            v.parid = str(m.get("parid"));
            v.order = num(m.get("order"));
            v.display = !Boolean.FALSE.equals(m.get("display"));
            v.open = !Boolean.FALSE.equals(m.get("public"));
            v.deleted = Boolean.TRUE.equals(m.get("delete"));
            touch(v);
        }
        return map();
    }

    private Account newAccount(int id, String username, String cell) {
        Account a = new Account();
        a.id = id;
        a.username = username;
        a.nickname = username;
        a.cell = cell;
        a.invitation = hex(3).toUpperCase();
        a.dbId = UUID.randomUUID().toString();
        a.dbName = "默认笔记库";
        accounts.put(id, a);
        return a;
    }

    private int nextAccountId() {
        return accounts.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
    }

    private String newToken(Account a) {
        String token = hex(24);
        tokens.put(token, a.id);
        return token;
    }

    private Note newNote(Account a, String id, String title, String rootId) {
        Note n = new Note();
        n.id = id;
        n.accountId = a.id;
        n.dbId = a.dbId;
        n.title = title;
        n.rootId = rootId;
        n.createdAt = stamp();
        notes.put(id, n);
        newNav(n, rootId, "", 0, "ROOT", "ROOT");
        return n;
    }

    private Nav newNav(Note n, String id, String parid, double order, String content, String html) {
        Nav v = new Nav();
        v.id = id;
        v.noteId = n.id;
        v.accountId = n.accountId;
        v.parid = parid;
        v.order = order;
        v.content = content;
        v.html = html;
        navs.put(id, v);
        touch(v);
        v.createdAt = v.updatedAt;
        return v;
    }

    /** Navs of a create-note nav-tree or a seed note: {"nav-id"?, "content", "children"}; content is plain text. */
    private void addTree(Note n, String parid, List<Object> nodes) {
        for (int i = 0; i < nodes.size(); i++) {
            Map<?, ?> node = (Map<?, ?>) nodes.get(i);
            String id = node.get("nav-id") == null ? UUID.randomUUID().toString() : str(node.get("nav-id"));
            String content = str(node.get("content"));
            newNav(n, id, parid, 100.0 * (i + 1), content, escapeHtml(content));
            addTree(n, id, list(node.get("children")));
        }
    }

    private void touch(Nav v) {
        v.updatedAt = stamp();
        Note n = notes.get(v.noteId);
        if (n != null) {
            n.updatedAt = v.updatedAt;
        }
    }

    /** Epoch milliseconds, rising by at least one per call, so "changed after backend-ts" misses nothing. */
    private long stamp() {
        clock = Math.max(System.currentTimeMillis(), clock + 1);
        return clock;
    }

    private double lastOrder(Note n, String parid) {
        return navsOf(n.id).filter(v -> parid.equals(v.parid) && !v.deleted).mapToDouble(v -> v.order).max().orElse(0);
    }

    private Stream<Note> notesOf(int accountId) {
        return notes.values().stream().filter(n -> n.accountId == accountId);
    }

    private Stream<Nav> navsOf(String noteId) {
        return navs.values().stream().filter(v -> v.noteId.equals(noteId));
    }

    private Map<String, Object> partitions(Stream<Note> list) {
        List<List<Map<String, Object>>> out = new ArrayList<>();
        list.forEach(n -> {
            if (out.isEmpty() || out.get(out.size() - 1).size() == 20) {
                out.add(new ArrayList<>());
            }
            out.get(out.size() - 1).add(map("hulunote-notes/id", n.id));
        });
        return map("partitions", out);
    }

    private Map<String, Object> noteMap(Note n) {
        return map("hulunote-notes/id", n.id, "hulunote-notes/title", n.title, "hulunote-notes/is-wx-article", false,
                "hulunote-notes/version", n.version, "hulunote-notes/created-at-unix", n.createdAt,
                "hulunote-notes/updated-at-unix", n.updatedAt, "hulunote-notes/hulunote-database", n.dbId);
    }

    private Map<String, Object> navMap(Nav v) {
        return map("id", v.id, "hulunote-note", v.noteId, "account-id", v.accountId, "parid", v.parid,
                "same-deep-order", v.order, "content", v.content, "app-content", v.html, "is-delete", v.deleted,
                "is-display", v.display, "is-public", v.open, "properties", v.properties,
                "created-at-unix", v.createdAt, "updated-at-unix", v.updatedAt);
    }

    // ------------------------------------------------------------------ files

    private Map<String, Object> upload(Account a, RecordedRequest r) throws IOException {
        String name = null;
        byte[] bytes = null;
        MediaType type = MediaType.parse(r.getHeader("Content-Type"));
        try (MultipartReader reader = new MultipartReader(r.getBody(), type.parameter("boundary"))) {
            for (MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
                Matcher m = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"").matcher(part.headers().get("Content-Disposition"));
                String field = m.find() ? m.group(1) : "";
                if (field.equals("file-name")) {
                    name = part.body().readUtf8();
                } else if (field.equals("file")) {
                    bytes = part.body().readByteArray();
                }
            }
        }
        if (bytes == null) {
            return error("没有上传文件");
        }
        if (name == null || !name.matches("[\\w.-]+") || files.containsKey("files/" + name)) {
            name = UUID.randomUUID() + ".png";
        }
        files.put("files/" + name, bytes);
        log("file from account " + a.id + ": " + name + ", " + bytes.length + " bytes");
        return map("data", map("filename", fileUrl(name)));
    }

    private static String fileUrl(String name) {
        return "http://localhost:" + PORT + "/files/" + name;
    }

    // ------------------------------------------------------------------ assistant

    private Map<String, Object> chatRequest(Account a, String wsUuid, String question) {
        if (question == null || question.isBlank()) {
            return error("问题不能为空");
        }
        Chat c = new Chat();
        c.accountId = a.id;
        c.id = UUID.randomUUID().toString();
        c.question = question.trim();
        chats.add(c);
        later.schedule(() -> answer(c, wsUuid), 100, TimeUnit.MILLISECONDS);
        return map("record-id", c.id);
    }

    private synchronized void answer(Chat c, String wsUuid) {
        c.result = answer(c.question);
        for (Session s : live()) {
            if (s.accountId == c.accountId && s.uuid.equals(wsUuid)) {
                send(s, map("type", "chatgpt-result", "id", c.id, "message", c.question, "result", c.result, "calculating", false));
            }
        }
    }

    /** The AI service stand-in. */
    static String answer(String question) {
        return "回答: " + question;
    }

    // ------------------------------------------------------------------ OT websocket

    private synchronized MockResponse upgrade(HttpUrl url) {
        Integer id = tokens.get(url.queryParameter("token"));
        if (id == null || url.queryParameter("current-uuid") == null) {
            log("websocket refused: no valid token");
            return new MockResponse().setResponseCode(401);
        }
        return new MockResponse().withWebSocketUpgrade(new Session(id, url.queryParameter("current-uuid")));
    }

    private void onClientMessage(Session s, String text) {
        Map<String, Object> m;
        try {
            m = JSON.readValue(text, Map.class);
        } catch (IOException e) {
            m = map("type", text.trim());
        }
        if ("ping".equals(m.get("type"))) {
            s.ws.send(PONG);
            return;
        }
        synchronized (this) {
            received.add(map("current-uuid", s.uuid, "message", m));
            Account a = accounts.get(s.accountId);
            Object p = m.get("payload");
            try {
                if (a == null) {
                    return;
                }
                switch (String.valueOf(m.get("type"))) {
                    case "get-in-note" -> getInNote(s, str(((Map<?, ?>) p).get("note-id")));
                    case "get-out-note" -> {
                        if (Objects.equals(s.noteId, ((Map<?, ?>) p).get("note-id"))) {
                            s.noteId = null;
                        }
                    }
                    case "create-note" -> createNote(a, (Map<String, Object>) p);
                    case "delete-note" -> deleteNote(a, str(((Map<?, ?>) p).get("note-id")), s.uuid);
                    case "edit-note" -> list(p).forEach(e -> editNote(a, (Map<String, Object>) e, s.uuid));
                    default -> log("websocket message not handled: " + text);
                }
            } catch (RuntimeException e) {
                log("websocket message failed: " + e + ": " + text);
            }
        }
    }

    private void getInNote(Session s, String noteId) {
        Note n = notes.get(noteId);
        if (n == null || n.deleted || n.ban != null || n.accountId != s.accountId) {
            send(s, map("type", "get-in-note", "success", false, "note-id", noteId));
            return;
        }
        s.noteId = noteId;
        send(s, map("type", "get-in-note", "success", true, "note-id", noteId, "server-version", n.version));
    }

    private void createNote(Account a, Map<String, Object> p) {
        String id = str(p.get("note-id"));
        if (id == null || notes.containsKey(id)) {
            return;
        }
        Note n = newNote(a, id, str(p.get("note-title")), str(p.get("root-nav-id")));
        addTree(n, n.rootId, list(p.get("nav-tree")));
        log("note created: " + n.title);
    }

    private void deleteNote(Account a, String noteId, String fromUuid) {
        Note n = notes.get(noteId);
        if (n == null || n.deleted || n.accountId != a.id) {
            return;
        }
        n.deleted = true;
        navsOf(n.id).forEach(v -> {
            v.deleted = true;
            touch(v);
        });
        log("note deleted: " + n.title);
        sendToNote(n.id, map("type", "stopped-worker", "note-id", n.id, "message", STOPPED_DELETE), fromUuid);
    }

    /** Applies one edit-note batch and sends it, numbered with the note's version, to every client in the note. */
    private void editNote(Account a, Map<String, Object> p, String fromUuid) {
        Note n = notes.get(str(p.get("note-id")));
        if (n == null || n.deleted || n.ban != null || n.accountId != a.id) {
            log("edit-note dropped: no such note " + p.get("note-id"));
            return;
        }
        List<Runnable> after = new ArrayList<>();
        List<Object> applied = new ArrayList<>();
        for (Object o : list(p.get("messages"))) {
            Map<String, Object> action = apply(n, (Map<String, Object>) o, fromUuid, after);
            if (action != null) {
                applied.add(action);
            }
        }
        Map<String, Object> batch = map("note-id", n.id, "database-id", n.dbId, "version", n.version,
                "message-id", p.get("message-id"), "messages", applied);
        n.version++;
        sendToNote(n.id, map("type", "edit-note", "note-id", n.id, "message-id", p.get("message-id"), "action", batch), null);
        after.forEach(Runnable::run);
    }

    /** Applies one action to the note; answers it as sent back, holding only keys the client declares. */
    private Map<String, Object> apply(Note n, Map<String, Object> a, String fromUuid, List<Runnable> after) {
        String kind = str(a.get("kind"));
        List<String> keys = ACTION_KEYS.get(kind);
        if (keys == null) {
            log("edit-note action not handled: " + a);
            return null;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        keys.stream().filter(a::containsKey).forEach(k -> out.put(k, a.get(k)));
        out.putIfAbsent("current-uuid", fromUuid);
        Nav v = navs.get(str(a.get("nav-id")));
        if (v != null && (v.accountId != n.accountId || !v.noteId.equals(n.id))) {
            v = null;
        }
        switch (kind) {
            case "add-nav" -> {
                String html = str(a.get("content"));
                // A deleted nav added again (the app's undo of a delete keeps the nav's id) comes back.
                if (v == null || v.deleted) {
                    v = newNav(n, str(a.get("nav-id")), str(a.get("parid")), num(a.get("same-deep-order")), text(html), html == null ? "" : html);
                }
                out.put("same-deep-order", v.order);
                out.put("content", v.content);
                out.put("app-content", v.html);
                out.putIfAbsent("mensions", List.of());
            }
            case "update-nav" -> {
                String html = str(a.get("content"));
                if (v != null) {
                    v.html = html == null ? "" : html;
                    v.content = text(html);
                    touch(v);
                }
                out.put("applied-content", text(html));
                out.put("app-applied-content", html == null ? "" : html);
            }
            case "delete-nav" -> list(a.get("nav-ids")).forEach(id -> deleteNav(n, str(id)));
            case "update-nav-properties" -> {
                if (v != null) {
                    if (a.get("is-display") != null) {
                        v.display = Boolean.TRUE.equals(a.get("is-display"));
                    }
                    if (a.get("is-public") != null) {
                        v.open = Boolean.TRUE.equals(a.get("is-public"));
                    }
                    if (a.get("properties") != null) {
                        v.properties = str(a.get("properties"));
                    }
                    touch(v);
                }
            }
            case "update-parid-and-order" -> {
                if (v != null) {
                    v.parid = str(a.get("parid"));
                    v.order = num(a.get("same-deep-order"));
                    Note to = notes.get(str(a.get("to-note-id")));
                    if (to != null && to.accountId == n.accountId) {
                        v.noteId = to.id;
                        list(a.get("children-ids")).stream().map(id -> navs.get(str(id)))
                                .filter(c -> c != null && c.noteId.equals(n.id)).forEach(c -> {
                                    c.noteId = to.id;
                                    touch(c);
                                });
                    }
                    touch(v);
                }
            }
            case "update-title" -> {
                String title = str(a.get("new-title"));
                boolean merge = Boolean.TRUE.equals(a.get("merge-if-conflict?"));
                Note other = notesOf(n.accountId).filter(x -> !x.deleted && x != n && x.title.equals(title)).findFirst().orElse(null);
                out.put("note-id", n.id);
                out.put("old-title", n.title);
                out.put("merge-if-conflict?", merge);
                out.put("merged?", other != null && merge);
                if (other != null && merge) {
                    mergeInto(other, n);
                    out.put("merge-note-id", other.id);
                    after.add(() -> sendToNote(other.id, map("type", "stopped-worker", "note-id", other.id, "message", STOPPED_DELETE), null));
                }
                n.title = title;
                n.updatedAt = stamp();
                after.add(() -> live().stream().filter(s -> s.accountId == n.accountId && !s.uuid.equals(fromUuid))
                        .forEach(s -> send(s, map("type", "update-note-title", "note-id", n.id, "new-title", title))));
            }
            default -> {
            }
        }
        return out;
    }

    private void deleteNav(Note n, String id) {
        Nav v = navs.get(id);
        if (v == null || !v.noteId.equals(n.id)) {
            return;
        }
        v.deleted = true;
        touch(v);
        navsOf(n.id).filter(c -> id.equals(c.parid) && !c.deleted).collect(Collectors.toList()).forEach(c -> deleteNav(n, c.id));
    }

    /** The other note's navs move under this note's ROOT and the other note is deleted. */
    private void mergeInto(Note other, Note n) {
        navsOf(other.id).collect(Collectors.toList()).forEach(v -> {
            if (v.id.equals(other.rootId)) {
                v.deleted = true;
            } else {
                v.noteId = n.id;
                if (other.rootId.equals(v.parid)) {
                    v.parid = n.rootId;
                    v.order += lastOrder(n, n.rootId);
                }
            }
            touch(v);
        });
        other.deleted = true;
        other.updatedAt = stamp();
        log("note merged: " + other.title);
    }

    /** The newest connection of each client (current-uuid); the app leaves older ones open on reconnect. */
    private List<Session> live() {
        List<Session> out = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (int i = sessions.size() - 1; i >= 0; i--) {
            if (seen.add(sessions.get(i).uuid)) {
                out.add(sessions.get(i));
            }
        }
        return out;
    }

    private void sendToNote(String noteId, Map<String, Object> message, String exceptUuid) {
        live().stream().filter(s -> noteId.equals(s.noteId) && !s.uuid.equals(exceptUuid)).forEach(s -> send(s, message));
    }

    private void send(Session s, Map<String, Object> message) {
        try {
            s.ws.send(JSON.writeValueAsString(message));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ------------------------------------------------------------------ for tests: look and change

    /** The SMS code last sent to the number, or null. */
    public synchronized String smsCode(String cellNumber) {
        Sms sms = smsCodes.get(cellNumber);
        return sms == null ? null : sms.code();
    }

    /** A one-time WeChat auth code for the WeChat user openid, as WeChat would hand it to the app. */
    public synchronized String wechatCode(String openid) {
        String code = hex(16);
        wechatCodes.put(code, openid);
        return code;
    }

    /** The id of the account with this username or cell number, or null. */
    public synchronized Integer accountId(String usernameOrCell) {
        return accounts.values().stream().filter(a -> usernameOrCell.equals(a.username) || usernameOrCell.equals(a.cell))
                .map(a -> a.id).findFirst().orElse(null);
    }

    /** A new token for the account, as a sign-in on another device gives. */
    public synchronized String signIn(int accountId) {
        return newToken(accounts.get(accountId));
    }

    /** Takes a token that an earlier server gave the account, as the backend keeps sign-ins across a restart. */
    public synchronized void keepToken(String token, int accountId) {
        tokens.put(token, accountId);
    }

    /** The account's notes that are not deleted, as get_all_notes_api answers them. */
    public synchronized List<Map<String, Object>> notes(int accountId) {
        return notesOf(accountId).filter(n -> !n.deleted).map(this::noteMap).collect(Collectors.toList());
    }

    /** The id of the account's note with this title that is not deleted, or null. */
    public synchronized String noteId(int accountId, String title) {
        return notesOf(accountId).filter(n -> !n.deleted && n.title.equals(title)).map(n -> n.id).findFirst().orElse(null);
    }

    /** All navs of the note, deleted ones included, as get_note_navs_api answers them. */
    public synchronized List<Map<String, Object>> navs(String noteId) {
        return navsOf(noteId).map(this::navMap).collect(Collectors.toList());
    }

    public synchronized int noteVersion(String noteId) {
        return notes.get(noteId).version;
    }

    /** The current-uuids of the clients now in the note (after get-in-note). */
    public synchronized Set<String> clientsIn(String noteId) {
        return live().stream().filter(s -> noteId.equals(s.noteId)).map(s -> s.uuid).collect(Collectors.toSet());
    }

    /** Every websocket message clients sent except pings: {"current-uuid", "message"}. */
    public synchronized List<Map<String, Object>> received() {
        return new ArrayList<>(received);
    }

    /** Another client makes a note (with its ROOT nav); answers its id. */
    public synchronized String addNote(int accountId, String title) {
        return newNote(accounts.get(accountId), UUID.randomUUID().toString(), title, UUID.randomUUID().toString()).id;
    }

    /** Another client adds a nav (last child of parid, or of ROOT when null) through OT; answers its id. */
    public synchronized String addNav(String noteId, String parid, String html) {
        Note n = notes.get(noteId);
        String par = parid == null ? n.rootId : parid;
        String id = UUID.randomUUID().toString();
        otherClientEdit(n, map("kind", "add-nav", "nav-id", id, "parid", par, "same-deep-order", lastOrder(n, par) + 100,
                "content", html, "mensions", List.of(), "current-uuid", OTHER_CLIENT));
        return id;
    }

    /** Another client changes a nav's content through OT. */
    public synchronized void editNav(String noteId, String navId, String html) {
        otherClientEdit(notes.get(noteId), map("kind", "update-nav", "nav-id", navId, "content", html, "mensions", List.of(),
                "current-uuid", OTHER_CLIENT));
    }

    /** Another client renames the note through OT. */
    public synchronized void renameNote(String noteId, String title) {
        otherClientEdit(notes.get(noteId), map("kind", "update-title", "new-title", title, "merge-if-conflict?", false,
                "current-uuid", OTHER_CLIENT));
    }

    /** Another client deletes the note; clients in it get stopped-worker. */
    public synchronized void deleteNote(String noteId) {
        Note n = notes.get(noteId);
        deleteNote(accounts.get(n.accountId), noteId, OTHER_CLIENT);
    }

    /** The note is banned: clients in it get stopped-worker "STOPPED_BAN: reason" and it can't be opened. */
    public synchronized void banNote(String noteId, String reason) {
        Note n = notes.get(noteId);
        n.ban = reason;
        sendToNote(noteId, map("type", "stopped-worker", "note-id", noteId, "message", STOPPED_BAN + ": " + reason), null);
    }

    /** quick_input_api for the account; answers the new nav's id. */
    public synchronized String quickInput(int accountId, String html, String parid) {
        Object reply = quickInput(accounts.get(accountId), html, null, parid);
        return reply instanceof String ? (String) reply : null;
    }

    /** The newest version the update check knows; apk (may be null) is served at DownloadUrl. */
    public synchronized void setLatestVersion(int versionCode, String versionName, String modifyContent, byte[] apk) {
        latestCode = versionCode;
        latestName = versionName;
        latestContent = modifyContent;
        latestApk = apk == null ? null : "hulunote-" + versionCode + ".apk";
        if (apk != null) {
            files.put("files/" + latestApk, apk);
        }
    }

    public synchronized List<Map<String, Object>> errorReports() {
        return new ArrayList<>(errorReports);
    }

    /** WeChat Pay orders: account-id, total-fee (fen), appid, prepayId, nonceStr, timeStamp, state (always NOTPAY). */
    public synchronized List<Map<String, Object>> orders() {
        return new ArrayList<>(orders);
    }

    /** The account's assistant questions and answers, as get_chatgpt_result_api answers them. */
    public synchronized List<Map<String, Object>> chats(int accountId) {
        return chats.stream().filter(c -> c.accountId == accountId)
                .map(c -> map("record-id", c.id, "content", c.question, "result", c.result)).collect(Collectors.toList());
    }

    /** The bytes of an uploaded file, by its URL or name, or null. */
    public synchronized byte[] file(String urlOrName) {
        return files.get("files/" + urlOrName.substring(urlOrName.lastIndexOf('/') + 1));
    }

    private void otherClientEdit(Note n, Map<String, Object> action) {
        editNote(accounts.get(n.accountId), map("note-id", n.id, "message-id", UUID.randomUUID().toString(),
                "messages", List.of(action)), OTHER_CLIENT);
    }

    // ------------------------------------------------------------------ helpers

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Map<String, Object> error(String message) {
        return map("error", message);
    }

    static String str(Object o) {
        return o == null ? null : o.toString();
    }

    static double num(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : o == null ? 0 : Double.parseDouble(o.toString());
    }

    static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : Collections.emptyList();
    }

    /** The plain text of a nav's HTML ("content" beside "app-content"). */
    static String text(String html) {
        return html == null ? "" : Jsoup.parse(html).text();
    }

    static String escapeHtml(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static void log(String line) {
        System.out.println("[hulunote-server] " + line);
    }
}
