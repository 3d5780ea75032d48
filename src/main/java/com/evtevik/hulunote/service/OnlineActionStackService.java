/*
 * Sends outgoing OT messages over the app's WebSocket while the app is alive; otherwise it stores
 * note create, delete and edit messages as unsynced records in the repository. sendOfflineActions
 * later resends each stored message returned by getUnSyncedEditActions over the socket, posts
 * stored quick-note inputs over HTTP through requestQuickInput, and then runs the repository
 * delete. A single-permit semaphore keeps these three steps from overlapping. A quick-note post
 * that fails is stored again through saveOfflineQuick.
 */
package com.evtevik.hulunote.service;

import android.util.Log;
import android.view.Gravity;

import com.evtevik.hulunote.GlobalContextApplication;
import com.evtevik.hulunote.db.modal.OnlineActionStackModel;
import com.evtevik.hulunote.db.repository.OnlineActionStackRepository;
import com.evtevik.hulunote.service.ot.ActionAddNav;
import com.evtevik.hulunote.service.ot.ActionMessage;
import com.evtevik.hulunote.service.ot.ActionUpdateNav;
import com.evtevik.hulunote.service.ot.EditNotePayload;
import com.evtevik.hulunote.service.ot.OTSendMessage;
import com.evtevik.hulunote.service.ot.Ping;
import com.evtevik.hulunote.service.ot.SendCreateNote;
import com.evtevik.hulunote.service.ot.SendDeleteNote;
import com.evtevik.hulunote.service.ot.SendEditNote;
import com.evtevik.hulunote.service.ot.SendGetInNote;
import com.evtevik.hulunote.service.ot.SendGetOutNote;
import com.evtevik.utilcode.util.HttpUtils;
import com.evtevik.utilcode.util.ThreadUtils;
import com.evtevik.utilcode.util.ToastUtils;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

/**
 * Online OT-message send queue.
 *
 * <p>While the app is online, OT messages are sent over the WebSocket.
 * While offline, outbound create/delete/edit messages are stored through
 * {@link OnlineActionStackRepository} so that they can be replayed later
 * by {@link #sendOfflineActions()}.
 *
 * <p>The OT payload is serialised via {@link OTSendMessage#toJson()}.
 * Stored quick-note inputs are replayed as HTTP POSTs against the
 * configured {@code quick_input_api}.
 */
public class OnlineActionStackService {

    public static final String TAG = "SEND_OT_MESSAGE_SERVICE";

    private GlobalContextApplication app;

    private OnlineActionStackRepository repo;

    /**
     * The repository comes from getInstance, so records saved here are the ones sendOfflineActions
     * later reads.
     */
    public OnlineActionStackService(GlobalContextApplication app) {
        this.app = app;
        repo = OnlineActionStackRepository.getInstance();
    }

    /**
     * Stores a quick-note input for later replay; requestQuickInput also calls this when a post
     * fails.
     */
    public void saveOfflineQuick(String quickNavUuid, String quickContent) {
        OnlineActionStackModel model = OnlineActionStackModel.createUnSynced(quickNavUuid, quickContent);
        repo.insertActionStack(model, null);
    }

    public void sendOTMessage(OTSendMessage message) {
        // Offline is checked before read-only mode, so while offline a message is queued even if
        // the note is read-only. Online in read-only mode, the message is dropped after a toast.
        if (!app.isAlive()) {
            sendOTWhenOffline(message);
        } else if (app.isNoteReadOnlyMode()) {
            ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).setDurationIsLong(true).show("只读模式无法编辑，可以在笔记列表处开启");
        } else {
            String json = message.toJson();
            Log.i("OT-MESSAGE-SEND", json);
            app.getWebSocket().send(json);
        }
    }

    private void sendOTWhenOffline(OTSendMessage message) {
        // Ping, get-in and get-out messages are only logged, and any other type falls through
        // without being stored.
        if (message instanceof Ping) {
            // Pings are not cached while offline.
            Log.i(TAG, "online ping");
        } else if (message instanceof SendCreateNote) {
            OnlineActionStackModel model = OnlineActionStackModel.createUnSynced(((SendCreateNote) message).getNoteId(), message);
            repo.insertActionStack(model, null);
            Log.i(TAG, "online create-note");
        } else if (message instanceof SendDeleteNote) {
            OnlineActionStackModel model = OnlineActionStackModel.createUnSynced(((SendDeleteNote) message).getNoteId(), message);
            repo.insertActionStack(model, null);
            Log.i(TAG, "online delete-note");
        } else if (message instanceof SendEditNote) {
            // cache the changes in this note.
            // one note -> a SendEditNoteObject
            List<EditNotePayload> payload = ((SendEditNote) message).getPayload();
            // Each note in the payload becomes its own record keyed by that note id. Example: one
            // edit covering notes A and B yields two records, each holding a SendEditNote with a
            // single payload entry.
            for (EditNotePayload item : payload) {
                String noteId = item.getNoteId();
                List<EditNotePayload> singlePayload = Collections.singletonList(item); // only one
                SendEditNote single = new SendEditNote();
                single.setPayload(singlePayload);
                OnlineActionStackModel model = OnlineActionStackModel.createUnSynced(noteId, single);
                repo.insertActionStack(model, null);
            }
        } else if (message instanceof SendGetInNote) {
            Log.i(TAG, "online get-in-note");
        } else if (message instanceof SendGetOutNote) {
            Log.i(TAG, "online get-out-note");
        }
    }

    public void sendOfflineActions() {
        // The edit replay, the quick replay and the final delete share this one permit; each holds
        // it for its whole run, so none of them overlap.
        Semaphore barrier = new Semaphore(1);
        repo.getUnSyncedEditActions((actionModels) -> {
            // This needs to be done synchronously. If not, getting a UnSyncedActionByType is so fast and we delete all actions stored!!
            barrier.acquireUninterruptibly();
            for (OnlineActionStackModel editModel : actionModels) {
                OnlineActionStackModel.ActionContent content = editModel.getActionContent();
                OTSendMessage message = content.getOtSendMessage();
                // Records with no stored OT message are skipped and not resent.
                if (message == null) {
                    continue;
                }
                if (message instanceof SendEditNote) {
                    List<EditNotePayload> payload = ((SendEditNote) message).getPayload();
                    for (EditNotePayload item : payload) {
                        // A missing version is sent as 0.
                        if (item.getVersion() == null) {
                            item.setVersion(0);
                        }
                        List<ActionMessage> messages = item.getMessages();
                        for (ActionMessage action : messages) {
                            // Escape backslashes and quotes in the nav content before resending
                            if (action instanceof ActionAddNav) {
                                ActionAddNav add = (ActionAddNav) action;
                                // Backslashes are doubled before quotes are escaped; in the other
                                // order, the backslash added before each quote would be doubled
                                // too. Example: a"b\c becomes a"b\\c and then a\"b\\c, whereas the
                                // reverse order gives a\\"b\\c.
                                add.setContent(add.getContent().replace("\\", "\\\\").replace("\"", "\\\""));
                            } else if (action instanceof ActionUpdateNav) {
                                ActionUpdateNav update = (ActionUpdateNav) action;
                                update.setContent(update.getContent().replace("\\", "\\\\").replace("\"", "\\\""));
                            }
                        }
                    }
                }
                // Serialised after the in-place escaping, so the escaped content is what goes out.
                String contentString = message.toJson();
                app.getWebSocket().send(contentString);
                Log.i(TAG, "sent offline message:" + contentString);
            }
            barrier.release();
        });

        // 3: quick input actions
        repo.getUnSyncedActionByType(OnlineActionStackModel.TYPE_ACTION_QUICK, (quickModels) -> {
            // Each stored quick input is posted through requestQuickInput, and a failed post
            // stores it again.
            barrier.acquireUninterruptibly();
            for (OnlineActionStackModel quickModel : quickModels) {
                OnlineActionStackModel.ActionContent content = quickModel.getActionContent();
                requestQuickInput(content.getQuickInputNavUuid(), content.getQuickInputContent());
            }
            barrier.release();
        });

        // The delete waits for the permit, so it cannot run while either replay loop holds it.
        barrier.acquireUninterruptibly();
        repo.deleteAllAction(null);
        barrier.release();
    }

    public void requestQuickInput(String quickInputNavUuid, String quickInputContent) {
        // The request is built and posted inside the block handed to ThreadUtils.onThreadLooper;
        // the catch there covers the header, the body and the post.
        ThreadUtils.onThreadLooper(() -> {
            try {
                // request header
                String token = app.getToken();
                // The app's token is sent in the X-Functor-Api-Token header.
                Map<String, String> headers = Collections.singletonMap("X-Functor-Api-Token", token);

                // JSONObject.quote escapes quotes, backslashes and control characters such as newlines.
                String requestContent = String.format("{\"content-html\": %s, \"uuid\": \"%s\"}", JSONObject.quote(quickInputContent), quickInputNavUuid);
                // Resolves the endpoint stored under quick_input_api and posts the body built
                // above. JSONObject.quote also supplies the content's surrounding quotes, while
                // the uuid is placed between literal quotes unchanged.
                String apiPath = app.getApi("quick_input_api");
                HttpUtils.post(apiPath, requestContent, headers, Map.class);
            } catch (Exception e) {
                // A failed request is stored again, to be sent at the next connection.
                e.printStackTrace();
                // The failed input is stored as a new unsynced quick record, and a toast then
                // reports the failure.
                saveOfflineQuick(quickInputNavUuid, quickInputContent);
                ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).show("在线快捷记录失败");
            }
        });
    }
}
