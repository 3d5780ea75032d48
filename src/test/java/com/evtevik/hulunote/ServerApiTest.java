/*
 * Drives the app's own HTTP client and websocket code against a local server, one test per feature
 * group: accounts, licence codes, billing, notes, the assistant and the OT websocket. Requests go
 * through post(), which turns an API key into a URL with app.getApi and adds the token header, and
 * replies are read with the model classes the app uses. Websocket frames collect as raw text in
 * synchronized inbox lists, one filled by the app's OT handler and one by each Device; received()
 * and await() parse them and poll with waitFor until a match arrives. Server state is seeded and
 * inspected through the shared `server` object, so steps within a test depend on their order.
 */
package com.evtevik.hulunote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.evtevik.hulunote.db.modal.OnlineNavModel;
import com.evtevik.hulunote.db.modal.OnlineNoteModel;
import com.evtevik.hulunote.db.modal.R2D2ChatItem;
import com.evtevik.hulunote.db.modal.UserBasicModel;
import com.evtevik.hulunote.db.repository.R2D2ChatItemRepository;
import com.evtevik.hulunote.service.WsPingEventHandler;
import com.evtevik.hulunote.service.XUpdateHttpService;
import com.evtevik.hulunote.service.ot.ActionAddNav;
import com.evtevik.hulunote.service.ot.ActionMessage;
import com.evtevik.hulunote.service.ot.ActionUpdateNav;
import com.evtevik.hulunote.service.ot.ActionUpdateTitle;
import com.evtevik.hulunote.service.ot.EditNotePayload;
import com.evtevik.hulunote.service.ot.OTReceiveMessage;
import com.evtevik.hulunote.service.ot.Pong;
import com.evtevik.hulunote.service.ot.ReceiveChatGPTResult;
import com.evtevik.hulunote.service.ot.ReceiveEditNote;
import com.evtevik.hulunote.service.ot.ReceiveGetInNote;
import com.evtevik.hulunote.service.ot.ReceiveNonOtAddMessage;
import com.evtevik.hulunote.service.ot.ReceiveStoppedWorker;
import com.evtevik.hulunote.service.ot.ReceiveUpdateNoteTitle;
import com.evtevik.hulunote.service.ot.SendCreateNote;
import com.evtevik.hulunote.service.ot.SendDeleteNote;
import com.evtevik.hulunote.service.ot.SendEditNote;
import com.evtevik.hulunote.service.ot.SendGetInNote;
import com.evtevik.utilcode.util.GsonUtils;
import com.evtevik.utilcode.util.HttpUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.utils.UpdateUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The server stand-in as the app's own HttpUtils (with app.getApi) and websocket code reach it,
 * one test a group of calls; replies are read with the casts and classes the app reads them with.
 */
@SuppressWarnings("unchecked")
public class ServerApiTest extends AppTestBase {

    @Test
    public void accounts() throws Exception {
        // SMS code and phone sign-in: a new number makes a new account; the code works once.
        String cell = "13900000001";
        String ack = "{\"cell-number\": \"" + cell + "\"}";
        // The first request has no error; a second one for the same number right away gets the
        // rate-limit text, so these two calls must stay in this order.
        assertNull(post("phone_send_ack_api", ack, null).get("error"));
        assertEquals("前一个验证码五分钟之内有效", post("phone_send_ack_api", ack, null).get("error"));
        String code = server.smsCode(cell);
        assertTrue(code.matches("\\d{6}"));
        String login = "{\"cell-number\": \"" + cell + "\", \"ack-number\": \"%s\", \"platform\": \"android\"}";
        // Sends a code that differs from the real one: "111111" if the real code is "000000",
        // otherwise "000000". The wrong try must not use up the real code, because the next call
        // still signs in with it.
        assertNotNull(post("phone_login_api", String.format(login, code.equals("000000") ? "111111" : "000000"), null).get("error"));
        UserBasicModel phoneUser = UserBasicModel.createFromApiResult(post("phone_login_api", String.format(login, code), null));
        assertEquals(cell, phoneUser.getCellNumber());
        assertEquals(Boolean.TRUE, phoneUser.getNewUser());
        assertEquals(server.accountId(cell).longValue(), phoneUser.getUserId().longValue());
        // The same code is refused after one successful sign-in.
        assertNotNull(post("phone_login_api", String.format(login, code), null).get("error"));

        // Password sign-in of the seed account.
        Exception wrong = assertThrows(Exception.class, () -> UserBasicModel.createFromApiResult(
                post("common_login_api", "{\"username\":\"hulu\",\"password\":\"nope\"}", null)));
        // createFromApiResult throws when the reply holds an error, and the exception message is
        // the server's error text.
        assertEquals("用户名或密码错误", wrong.getMessage());
        UserBasicModel hulu = UserBasicModel.createFromApiResult(post("common_login_api", "{\"username\":\"hulu\",\"password\":\"hulu1234\"}", null));
        assertEquals(1L, hulu.getUserId().longValue());
        assertEquals("HULU01", hulu.getInvitationCode());
        assertEquals(Boolean.FALSE, hulu.getNewUser());

        // Admin sign-in with the token of an existing account (the header in lower case, as the admin screen sends it).
        UserBasicModel admin = UserBasicModel.createFromApiResult(HttpUtils.post(app.getApi("admin_debug_login_api"), "{}",
                Collections.singletonMap("x-functor-api-token", hulu.getToken()), Map.class));
        // HttpUtils.post is called directly instead of through post() so the header name can be
        // sent in lower case; the reply is the account that owns the token, user id 1.
        assertEquals(1L, admin.getUserId().longValue());
        // An unknown token here is answered with an error map, not an exception, unlike the
        // expired token further on, which throws with a 401.
        assertNotNull(HttpUtils.post(app.getApi("admin_debug_login_api"), "{}",
                Collections.singletonMap("x-functor-api-token", "no-such-token"), Map.class).get("error"));

        // WeChat sign-in: the code WeChat hands over signs in its bound account, once.
        String wxBody = String.format("{\"platform\":\"android\", \"code\":\"%s\"}", server.wechatCode("wx-openid-hulu"));
        // The code from server.wechatCode is bound to the seed account, so the sign-in comes back
        // as "hulu".
        assertEquals("hulu", UserBasicModel.createFromApiResult(post("wechat_login_api", wxBody, null)).getUsername());
        // A second sign-in with the same code is refused.
        assertNotNull(post("wechat_login_api", wxBody, null).get("error"));

        // User state: hulu-seed an Integer, type the VIP label.
        Map<String, Object> state = post("get_user_state_api", "{}", hulu.getToken());
        // Comparing with Integer.valueOf(100) also checks the boxed type, since an Integer and a
        // Long of equal value are not equal.
        assertEquals(Integer.valueOf(100), state.get("hulu-seed"));
        assertEquals("免费用户", state.get("type"));

        // Token renewal: the old token gets 401 (the message the entrance screen checks), the new one works.
        String renewed = (String) post("renew_user_token_api", "{}", hulu.getToken()).get("token");
        // Renewal answers a new token that differs from the one that asked for it.
        assertNotEquals(hulu.getToken(), renewed);
        // With an expired token HttpUtils.post throws instead of returning a map, and the
        // exception message carries the status 401.
        assertTrue(assertThrows(Exception.class, () -> post("get_user_state_api", "{}", hulu.getToken())).getMessage().contains("401"));
        assertNull(post("get_user_state_api", "{}", renewed).get("error"));

        // App errors are kept.
        String report = GsonUtils.toJson(Map.of("device", "Robolectric: x, Android:15", "err-msg", "boom \"x\"", "err-stack", "a.b(C.java:1)\nd.e(F.java:2)\n"));
        post("send_app_errors", report, renewed);
        // get(0) is the report just sent; this test sends only one.
        Map<String, Object> kept = server.errorReports().get(0);
        assertEquals("boom \"x\"", kept.get("err-msg"));
        assertEquals("a.b(C.java:1)\nd.e(F.java:2)\n", kept.get("err-stack"));

        // Update check, posted as the app's XUpdate service posts it.
        Map<String, Object> params = Map.of("version-code", UpdateUtils.getVersionCode(app), "app-key", app.getPackageName());
        // With no newer version set, the check answers status 0.
        assertEquals(0, updateCheck(renewed, params).get("UpdateStatus"));
        server.setLatestVersion(62, "alpha_0.1.61", "修复问题", null);
        // After setLatestVersion(62, ...) the same request answers status 1 with that version name
        // and its change notes.
        Map<String, Object> update = updateCheck(renewed, params);
        assertEquals(1, update.get("UpdateStatus"));
        assertEquals("alpha_0.1.61", update.get("VersionName"));
        assertEquals("修复问题", update.get("ModifyContent"));

        // Destroying the account checks the password; then its tokens and its sign-in are gone.
        assertNotNull(post("destroy_user_api", "{\"password\": \"nope\"}", renewed).get("error"));
        // A wrong password leaves the account in place; the right one then deletes it.
        assertNull(post("destroy_user_api", "{\"password\": \"hulu1234\"}", renewed).get("error"));
        // The deleted account's token now gets a 401, and password sign-in fails after it.
        assertTrue(assertThrows(Exception.class, () -> post("get_user_state_api", "{}", renewed)).getMessage().contains("401"));
        assertNotNull(post("common_login_api", "{\"username\":\"hulu\",\"password\":\"hulu1234\"}", null).get("error"));
    }

    @Test
    public void licenceAlwaysRefuses() throws Exception {
        // signIn() comes from the base class; the rest of the test uses only its token.
        String token = signIn().getToken();
        Map<String, Object> reply = post("active_user_audio_code", "{\"code\": \"ABCD1234EFGH5678\"}", token);
        // Activation is refused with an error string and no success key, and the account still
        // reports active as false.
        assertTrue(reply.get("error") instanceof String);
        assertNull(reply.get("success"));
        assertEquals(Boolean.FALSE, post("is_user_has_audio_code", "{}", token).get("active"));
    }

    @Test
    public void billingMakesAnUnpaidOrder() throws Exception {
        String token = signIn().getToken();
        // total_fee goes out as the JSON string "21800", while the stored order holds the number
        // 21800.
        Map<String, Object> order = post("wechat_pay_api", String.format("{\"platform\": \"%s\", \"total_fee\": \"%d\"}", "android", 21800), token);
        assertNull(order.get("error"));
        for (String key : new String[]{"appid", "nonceStr", "timeStamp", "prepayId"}) {
            // Each payment field must be a non-empty String; the key is the assertion message, so
            // a failure names the field.
            assertTrue(key, order.get(key) instanceof String && !((String) order.get(key)).isEmpty());
        }
        assertEquals(21800, server.orders().get(0).get("total-fee"));
        // The order stays NOTPAY, and the account type is still the free label, so creating an
        // order grants nothing.
        assertEquals("NOTPAY", server.orders().get(0).get("state"));
        assertEquals("免费用户", post("get_user_state_api", "{}", token).get("type"));
    }

    @Test
    public void notes() throws Exception {
        String token = signIn().getToken();
        // The default database comes back as a map with namespaced keys; its name is the parameter
        // the note calls below take.
        Map<String, Object> db = (Map<String, Object>) post("get_default_database_api", "{}", token).get("default-database");
        String dbName = (String) db.get("hulunote-databases/name");
        assertTrue(db.get("hulunote-databases/id") instanceof String);

        // All notes, read as the note list reads them.
        List<Map<String, Object>> all = (List<Map<String, Object>>) post("get_all_notes_api",
                String.format("{\"database-name\": \"%s\"}", dbName), token).get("all-note-list");
        List<OnlineNoteModel> notes = all.stream().map(OnlineNoteModel::createFromApiResult).collect(Collectors.toList());
        // The list comes back in this order; the second note's description is checked too.
        assertEquals(List.of("欢迎使用", "2024-01-01"), notes.stream().map(OnlineNoteModel::getTitle).collect(Collectors.toList()));
        assertEquals("每日笔记", notes.get(1).getDesc());
        // A note's database id equals the default database's id.
        assertEquals(db.get("hulunote-databases/id"), notes.get(0).getDatabaseId());

        // All navs, partition by partition; then only what changed after backend-ts.
        List<List<Map<String, Object>>> partitions = (List<List<Map<String, Object>>>) post("get_all_note_partitions",
                String.format("{\"database-name\": \"%s\", \"device\": \"android\"}", dbName), token).get("partitions");
        List<OnlineNavModel> navs = new ArrayList<>();
        // backendTs ends as the value from the last partition's reply; the (Long) cast throws if
        // the reply holds it as another number type.
        long backendTs = 0;
        for (List<Map<String, Object>> partition : partitions) {
            // Each partition goes back as the same JSON list of maps the server handed out.
            Map<String, Object> reply = post("get_navs_by_note_partition", String.format(
                    "{\"database-name\": \"%s\", \"partition\":%s, \"device\": \"android\"}", dbName, GsonUtils.toJson(partition)), token);
            ((List<Map<String, Object>>) reply.get("partition-navs")).forEach(m -> navs.add(OnlineNavModel.createFromApiResult(m)));
            backendTs = (Long) reply.get("backend-ts");
        }
        // Six navs across both notes, two of them ROOT, one per note.
        assertEquals(6, navs.size());
        assertEquals(2, navs.stream().filter(v -> v.getContent().equals("ROOT")).count());
        String welcome = server.noteId(1, "欢迎使用");
        // Added after backendTs was taken, so this nav is the only change the two calls below
        // should report.
        String added = server.addNav(welcome, null, "<p>新</p>");
        List<List<Map<String, Object>>> changed = (List<List<Map<String, Object>>>) post("get_note_partitions", String.format(
                "{\"database-name\": \"%s\", \"device\": \"android\", \"backend-ts\": %d}", dbName, backendTs), token).get("partitions");
        // Only the welcome note's partition comes back: one partition holding one note-id map.
        assertEquals(List.of(List.of(Map.of("hulunote-notes/id", welcome))), changed);
        Map<String, Object> recent = post("get_all_navs_api", String.format(
                "{\"database-name\": \"%s\", \"backend-ts\": %d, \"device\": \"android\"}", dbName, backendTs), token);
        List<Map<String, Object>> recentNavs = (List<Map<String, Object>>) recent.get("all-nav-list");
        assertEquals(List.of(added), recentNavs.stream().map(m -> OnlineNavModel.createFromApiResult(m).getId()).collect(Collectors.toList()));
        // The new backend-ts moves past the old one, so the next sync starts after this change.
        assertTrue((Long) recent.get("backend-ts") > backendTs);

        // One note's navs, and the errors the note page tells apart.
        Map<String, Object> noteNavs = noteNavs(welcome, token);
        // The version must be an Integer, as the note page reads it.
        assertTrue(noteNavs.get("version") instanceof Integer);
        assertTrue(((List<Map<String, Object>>) noteNavs.get("navs")).stream().anyMatch(m -> "ROOT".equals(m.get("content"))));
        // Each failure has its own text: an unknown id, a note of another account, and a banned
        // note.
        assertEquals("找不到该笔记", noteNavs("no-such-note", token).get("error"));
        // Registers a second account through phone sign-in, so server.accountId can find it when
        // the note is added.
        post("phone_send_ack_api", "{\"cell-number\": \"13900000002\"}", null);
        post("phone_login_api", String.format("{\"cell-number\": \"13900000002\", \"ack-number\": \"%s\", \"platform\": \"android\"}",
                server.smsCode("13900000002")), null);
        String othersNote = server.addNote(server.accountId("13900000002"), "别人的笔记");
        assertEquals("无权访问该笔记", noteNavs(othersNote, token).get("error"));
        // The ban comes after the earlier reads of this note, which still needed it open.
        server.banNote(welcome, "违规");
        assertEquals("找不到该笔记(无法建立连接)", noteNavs(welcome, token).get("error"));

        // Quick input makes today's daily note with its ROOT once, or adds under "parid".
        String today = LocalDate.now().toString();
        // No daily note exists before the first quick input.
        assertNull(server.noteId(1, today));
        String first = UUID.randomUUID().toString();
        // The Java literal puts \" inside the JSON string, so the stored HTML holds plain quotes,
        // as checked below.
        post("quick_input_api", String.format("{\"content-html\": \"%s\", \"uuid\": \"%s\"}", "<p>快记 \\\"一\\\"</p>", first), token);
        // parid is the first entry's uuid, so this entry nests under that entry rather than under
        // ROOT.
        post("quick_input_api", String.format("{\"content-html\": \"%s\", \"uuid\": \"%s\", \"parid\": \"%s\"}", "<p>二</p>",
                UUID.randomUUID(), first), token);
        String daily = server.noteId(1, today);
        List<OnlineNavModel> dailyNavs = ((List<Map<String, Object>>) noteNavs(daily, token).get("navs")).stream()
                .map(OnlineNavModel::createFromApiResult).collect(Collectors.toList());
        // Three navs are ROOT, the first entry and the nested one, so ROOT was made only once
        // across both inputs.
        assertEquals(3, dailyNavs.size());
        OnlineNavModel root = dailyNavs.stream().filter(v -> v.getContent().equals("ROOT")).findFirst().orElseThrow();
        OnlineNavModel quick = dailyNavs.stream().filter(v -> v.getId().equals(first)).findFirst().orElseThrow();
        assertEquals(root.getId(), quick.getParentId());
        assertEquals("<p>快记 \"一\"</p>", quick.getContentHtml());
        assertTrue(dailyNavs.stream().anyMatch(v -> first.equals(v.getParentId()) && v.getContentHtml().equals("<p>二</p>")));

        // A file uploaded is served at the URL answered.
        File png = File.createTempFile("upload", ".png");
        // The first four bytes begin the PNG signature; the rest are arbitrary, and the round trip
        // compares every byte.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(png.toPath(), bytes);
        // uploadImage sends the header name capitalised, unlike the lower-case admin call.
        Map<String, Object> uploaded = HttpUtils.uploadImage(app.getApi("files_upload_api"), png,
                Collections.singletonMap("X-Functor-Api-Token", token), Map.class);
        String url = (String) ((Map<String, Object>) uploaded.get("data")).get("filename");
        // The URL under data.filename is fetched and must return the bytes unchanged.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void assistant() throws Exception {
        UserBasicModel user = signIn();
        // The app's socket is connected first, and a second socket of account 1 joins with uuid
        // "other-device".
        List<String> appInbox = connectApp(user);
        Device other = new Device(server.signIn(1), "other-device");

        // ws-uuid is the app's current uuid, so the answer is sent to this client's socket;
        // JSONObject.quote escapes the quotes in the question.
        Map<String, Object> asked = HttpUtils.post(app.getApi("chatgpt_request_api"),
                String.format("{\"ws-uuid\": \"%s\", \"message\": %s}", app.getCurrentUuid(), JSONObject.quote("今天\"天气\"")),
                Collections.singletonMap("x-functor-api-token", user.getToken()), Map.class);
        assertNull(asked.get("error"));
        String recordId = (String) asked.get("record-id");
        // The answer is matched by the record id the request returned.
        ReceiveChatGPTResult result = await(appInbox, ReceiveChatGPTResult.class, r -> recordId.equals(r.getId()));
        assertEquals("今天\"天气\"", result.getMessage());
        assertNotNull(result.getResult());
        // calculating false marks the answer as final.
        assertFalse(result.getCalculating());
        // The app's own handler keeps the answer in the chat history under the record id.
        AtomicReference<R2D2ChatItem> item = new AtomicReference<>();
        // getItemById answers through a callback, so the check polls until the handler has stored
        // the item.
        waitFor("the answer in the chat history", () -> {
            R2D2ChatItemRepository.getInstance().getItemById(recordId, item::set);
            return item.get() != null;
        });
        // Stored content is the prefix, the question, a blank line and then the answer.
        assertEquals("QA消息反馈：今天\"天气\"\n\n" + result.getResult(), item.get().getContent());
        // Only the asking client hears the answer.
        assertTrue(other.inbox.stream().noneMatch(t -> t.contains("chatgpt-result")));
        // A blank message is refused with an error.
        assertNotNull(post("chatgpt_request_api", "{\"ws-uuid\": \"x\", \"message\": \" \"}", user.getToken()).get("error"));

        List<Map<String, String>> results = (List<Map<String, String>>) HttpUtils.post(app.getApi("get_chatgpt_result_api"),
                "{\"platform\":\"main-service\"}", Map.of("X-Functor-Api-Token", user.getToken()), Map.class).get("results");
        // The first stored record is this one, with question and answer under namespaced keys.
        assertEquals(recordId, results.get(0).get("chatgpt-message-record/record-id"));
        assertEquals("今天\"天气\"", results.get(0).get("chatgpt-message-record/content"));
        assertEquals(result.getResult(), results.get(0).get("chatgpt-message-record/result"));

        Map<String, Object> spoken = post("chatgpt_request_for_audio_api",
                new ObjectMapper().writeValueAsString(Map.of("message", "几点了")), user.getToken());
        assertTrue(spoken.get("result") instanceof String);
        // An empty message is refused.
        assertNotNull(post("chatgpt_request_for_audio_api", "{\"message\": \"\"}", user.getToken()).get("error"));
    }

    @Test
    public void otWebsocket() throws Exception {
        UserBasicModel user = signIn();
        String token = user.getToken();
        // Set before any edit, because edit() reads the default database id from the application
        // singleton.
        app.setDefaultDbId((String) ((Map<String, Object>) post("get_default_database_api", "{}", token)
                .get("default-database")).get("hulunote-databases/id"));
        // A one-element array lets the lambda count ONLINE ping events.
        int[] online = new int[1];
        app.setPingEventHandler(code -> online[0] += code == WsPingEventHandler.ONLINE ? 1 : 0);
        List<String> appInbox = connectApp(user);
        String me = app.getCurrentUuid();
        // The heartbeat's ping gets the exact pong the listener looks for.
        waitFor("a pong", () -> online[0] > 0);
        await(appInbox, Pong.class, p -> true);

        String noteId = server.noteId(1, "欢迎使用");
        app.sendOTMessage(new SendGetInNote(noteId));
        // Entering the note answers the server version, which the first edit batch must carry.
        ReceiveGetInNote in = await(appInbox, ReceiveGetInNote.class, m -> noteId.equals(m.getNoteId()));
        assertEquals(Boolean.TRUE, in.getSuccess());
        int version = in.getServerVersion();
        // The other device enters the same note so it receives the broadcasts.
        Device other = new Device(server.signIn(1), "other-device");
        other.ws.send(new SendGetInNote(noteId).toJson());
        await(other.inbox, ReceiveGetInNote.class, m -> noteId.equals(m.getNoteId()));

        // Enter in a nav: [update-nav, add-nav], sent as the editor sends them.
        List<Map<String, Object>> navs = server.navs(noteId);
        // The ROOT and second nav ids are read from the server's own nav list.
        String rootId = (String) navs.stream().filter(m -> "ROOT".equals(m.get("content"))).findFirst().orElseThrow().get("id");
        String navId = (String) navs.stream().filter(m -> "第二个节点".equals(m.get("content"))).findFirst().orElseThrow().get("id");
        String html = "<p><b>改</b><a href=\"https://e.com\">链</a></p>";
        ActionUpdateNav update = new ActionUpdateNav();
        update.setNavId(navId);
        // The editor sends quotes escaped; the echo below has plain text as applied content and
        // the unescaped HTML as app-applied content.
        update.setContent(html.replace("\"", "\\\""));
        update.setMensions(new ArrayList<>());
        update.setCurrentUuid(me);
        String newId = UUID.randomUUID().toString();
        ActionAddNav add = new ActionAddNav();
        add.setNavId(newId);
        add.setParid(rootId);
        // same-deep-order 250.0 comes back unchanged as a Double.
        add.setSameDeepOrder(250.0);
        add.setContent("<p>新节点</p>");
        add.setMensions(new ArrayList<>());
        add.setCurrentUuid(me);
        // One batch holds both actions, update first, then add.
        app.sendOTMessage(edit(noteId, version, update, add));
        for (List<String> inbox : List.of(appInbox, other.inbox)) {
            // Both clients, the sender included, get the batch with the version it was sent with.
            EditNotePayload batch = await(inbox, ReceiveEditNote.class, e -> e.getAction().getVersion() == version).getAction();
            assertEquals(noteId, batch.getNoteId());
            ActionUpdateNav u = (ActionUpdateNav) batch.getMessages().get(0);
            assertEquals(me, u.getCurrentUuid());
            assertEquals("改链", u.getAppliedContent());
            assertEquals(html, u.getAppAppliedContent());
            ActionAddNav a = (ActionAddNav) batch.getMessages().get(1);
            assertEquals(me, a.getCurrentUuid());
            assertEquals("新节点", a.getContent());
            assertEquals("<p>新节点</p>", a.getAppContent());
            assertEquals(Double.valueOf(250), a.getSameDeepOrder());
        }
        // The stored app-content is the unescaped HTML.
        assertEquals(html, server.navs(noteId).stream().filter(m -> navId.equals(m.get("id"))).findFirst().orElseThrow().get("app-content"));

        // The other client's batch comes next; two batches sent before their echo (same version) are numbered on.
        ActionUpdateNav theirs = new ActionUpdateNav();
        theirs.setNavId(newId);
        theirs.setContent("<p>他们的</p>");
        theirs.setMensions(new ArrayList<>());
        theirs.setCurrentUuid("other-device");
        // The other client sends at version + 1, since the first batch used version.
        other.ws.send(edit(noteId, version + 1, theirs).toJson());
        ReceiveEditNote echo = await(appInbox, ReceiveEditNote.class, e -> e.getAction().getVersion() == version + 1);
        assertEquals("other-device", ((ActionUpdateNav) echo.getAction().getMessages().get(0)).getCurrentUuid());
        update.setContent("<p>一</p>");
        // Both batches are sent with version + 2 before either echo; the server numbers the second
        // one version + 3.
        app.sendOTMessage(edit(noteId, version + 2, update));
        update.setContent("<p>二</p>");
        app.sendOTMessage(edit(noteId, version + 2, update));
        // The app's inbox then holds four batches, in version order from version to version + 3.
        waitFor("four batches", () -> received(appInbox, ReceiveEditNote.class).size() == 4);
        assertEquals(List.of(version, version + 1, version + 2, version + 3), received(appInbox, ReceiveEditNote.class).stream()
                .map(e -> e.getAction().getVersion()).collect(Collectors.toList()));

        // update-title reaches the others as update-note-title.
        ActionUpdateTitle title = new ActionUpdateTitle();
        title.setOldTitle("欢迎使用");
        title.setNewTitle("新标题");
        title.setMergeIfConflict(false);
        title.setCurrentUuid(me);
        // The rename is sent at version + 4, the next free version.
        app.sendOTMessage(edit(noteId, version + 4, title));
        ReceiveUpdateNoteTitle renamed = await(other.inbox, ReceiveUpdateNoteTitle.class, r -> true);
        assertEquals(noteId, renamed.getNoteId());
        assertEquals("新标题", renamed.getNewTitle());
        assertEquals(noteId, server.noteId(1, "新标题"));
        // The sender gets no update-note-title of its own rename.
        assertTrue(received(appInbox, ReceiveUpdateNoteTitle.class).isEmpty());

        // create-note makes the note with its ROOT.
        SendCreateNote create = new SendCreateNote();
        String createdId = UUID.randomUUID().toString();
        String createdRoot = UUID.randomUUID().toString();
        create.setNoteId(createdId);
        create.setNoteTitle("新的 \"笔记\"");
        create.setDatabaseId(app.getDefaultDbId());
        create.setRootNavId(createdRoot);
        create.setNavTree(Collections.emptyList());
        app.sendOTMessage(create);
        // Creation is checked through the server, polling until the title maps to the new id.
        waitFor("the new note", () -> createdId.equals(server.noteId(1, "新的 \"笔记\"")));
        // The nav with the given root id exists and is ROOT.
        assertEquals(List.of("ROOT"), server.navs(createdId).stream().filter(m -> createdRoot.equals(m.get("id")))
                .map(m -> m.get("content")).collect(Collectors.toList()));

        // delete-note stops the others in the note with the message the note page closes on.
        app.sendOTMessage(new SendDeleteNote(noteId));
        // The other device gets a stopped-worker message whose text equals the app's delete string
        // resource.
        ReceiveStoppedWorker stopped = await(other.inbox, ReceiveStoppedWorker.class, s -> true);
        assertEquals(noteId, stopped.getNoteId());
        assertEquals(app.getString(R.string.ot_stopped_worker_delete), stopped.getMessage());
        // The renamed note is gone from the server.
        assertNull(server.noteId(1, "新标题"));

        // Quick input into the note a client is in arrives there as non-ot-add-note-nav.
        String navUuid = UUID.randomUUID().toString();
        // This first quick input makes sure today's daily note exists, so its id can be looked up
        // and entered.
        post("quick_input_api", String.format("{\"content-html\": \"%s\", \"uuid\": \"%s\"}", "<p>先</p>", navUuid), token);
        String daily = server.noteId(1, LocalDate.now().toString());
        app.sendOTMessage(new SendGetInNote(daily));
        await(appInbox, ReceiveGetInNote.class, m -> daily.equals(m.getNoteId()));
        String quickId = UUID.randomUUID().toString();
        // Quick input while the app is in the daily note is pushed to it over the socket.
        post("quick_input_api", String.format("{\"content-html\": \"%s\", \"uuid\": \"%s\"}", "<p><b>后</b></p>", quickId), token);
        ReceiveNonOtAddMessage quick = await(appInbox, ReceiveNonOtAddMessage.class, q -> quickId.equals(q.getNavId()));
        assertEquals(daily, quick.getNoteId());
        assertEquals("后", quick.getContent());
        assertEquals("<p><b>后</b></p>", quick.getAppContent());
        // The pushed nav carries a positive order.
        assertTrue(quick.getOrder() > 0);
    }

    // ------------------------------------------------------------------ helpers

    private Map<String, Object> post(String key, String body, String token) throws Exception {
        // With a null token no header is sent, as the sign-in calls need.
        return HttpUtils.post(app.getApi(key), body, token == null ? Collections.emptyMap()
                : Collections.singletonMap("X-Functor-Api-Token", token), Map.class);
    }

    private Map<String, Object> noteNavs(String noteId, String token) throws Exception {
        // Asks for one note's navs; failures come back as an error key that the tests compare.
        return post("get_note_navs_api", String.format("{\"note-id\": \"%s\", \"device\":\"android\"}", noteId), token);
    }

    private Map<String, Object> updateCheck(String token, Map<String, Object> params) throws Exception {
        // Runs the app's XUpdate service; its callback stores either the reply body or the error's
        // text. waitFor polls until one arrives, and an error's text is then not valid JSON, so
        // readValue throws instead of the test hanging.
        AtomicReference<String> body = new AtomicReference<>();
        new XUpdateHttpService(token, true).asyncPost(app.getApi("check_app_update_apk"), params, new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(String result) {
                body.set(result);
            }

            @Override
            public void onError(Throwable throwable) {
                body.set(throwable.toString());
            }
        });
        waitFor("the update check", () -> body.get() != null);
        return new ObjectMapper().readValue(body.get(), Map.class);
    }

    private static SendEditNote edit(String noteId, int version, ActionMessage... actions) {
        // Wraps the actions in one edit batch for the note at the given version, with the app's
        // default database id and a fresh random UUID on each call.
        return SendEditNote.makeEditNote(EditNotePayload.makePayload(noteId, GlobalContextApplication.getInstance().getDefaultDbId(),
                version, UUID.randomUUID().toString(), actions));
    }

    /** Connects the app's websocket as the main screen does; the app's OT handler collects what arrives. */
    private List<String> connectApp(UserBasicModel user) {
        // A synchronized list, because the websocket thread adds to it while the test thread reads
        // it.
        List<String> inbox = Collections.synchronizedList(new ArrayList<>());
        // The handler, token and account id are set before connect2OT, so the first frames are
        // already captured.
        app.setOtMessageHandler(inbox::add);
        app.setToken(user.getToken());
        app.setAccountId(user.getUserId());
        app.connect2OT();
        // Returns only once the app reports its socket alive.
        waitFor("the app's websocket", app::isAlive);
        return inbox;
    }

    /** Every message read as the app reads it; each must be one the app's receive classes accept. */
    private static <T extends OTReceiveMessage> List<T> received(List<String> inbox, Class<T> type) {
        List<T> out = new ArrayList<>();
        // Holding the list's lock is needed to iterate a synchronizedList while the socket thread
        // may add to it.
        synchronized (inbox) {
            for (String text : inbox) {
                try {
                    // Each frame is parsed as OTReceiveMessage, and only those whose class is the
                    // requested type are kept.
                    OTReceiveMessage m = new ObjectMapper().readValue(text, OTReceiveMessage.class);
                    if (type.isInstance(m)) {
                        out.add(type.cast(m));
                    }
                } catch (IOException e) {
                    // Any frame the app cannot read fails the test, even when it is not the type
                    // asked for.
                    throw new AssertionError("the app can't read " + text, e);
                }
            }
        }
        return out;
    }

    private <T extends OTReceiveMessage> T await(List<String> inbox, Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        // Each poll parses the whole inbox again; the first match is added to found, where
        // map(found::add) yields true and orElse(false) keeps waiting, so exactly one element is
        // added.
        waitFor("a " + type.getSimpleName(), () -> received(inbox, type).stream().filter(test).findFirst().map(found::add).orElse(false));
        return found.get(0);
    }

    /** Another device of the same account on the OT websocket. */
    private final class Device extends WebSocketListener {
        /**
         * Frames are added on OkHttp's thread, so the list is synchronized.
         */
        final List<String> inbox = Collections.synchronizedList(new ArrayList<>());
        final WebSocket ws;
        /**
         * open is volatile because onOpen sets it on OkHttp's thread while the constructor's wait
         * reads it.
         */
        volatile boolean open;

        Device(String token, String uuid) {
            // The token, device and current-uuid query parameters name this socket to the server;
            // its uuid is the one edit senders are compared against.
            ws = new OkHttpClient().newWebSocket(new Request.Builder().url(app.getApi("hulunote_ot_ws")
                    + "?token=" + token + "&device=android&current-uuid=" + uuid).build(), this);
            // The constructor returns only after onOpen, so sends right after creation reach an
            // open socket.
            waitFor("the other device's websocket", () -> open);
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            open = true;
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            // Text frames are kept raw; received() parses them later.
            inbox.add(text);
        }
    }
}
