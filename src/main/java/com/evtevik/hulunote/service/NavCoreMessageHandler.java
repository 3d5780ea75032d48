/*
 * Receives raw WebSocket text, parses it with Jackson into an OTReceiveMessage and dispatches on
 * its type string to a receive method, which casts to the matching message subclass and forwards
 * the data to NavCoreService. Edit-note batches are the main path: they are dropped unless a model
 * is loaded and both the note id and the model version match. Each action not sent by this client
 * is then routed by kind to an Ot* method on the service, and the version is bumped once. The
 * version is seeded by get-in-note and also bumped by non-OT adds, so these two messages and
 * edit-note share the model's version counter. Exceptions from parsing or handling are caught and
 * logged rather than thrown to the caller.
 */
package com.evtevik.hulunote.service;

import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.evtevik.hulunote.service.ot.ActionAddNav;
import com.evtevik.hulunote.service.ot.ActionDeleteNav;
import com.evtevik.hulunote.service.ot.ActionMessage;
import com.evtevik.hulunote.service.ot.ActionUpdateNav;
import com.evtevik.hulunote.service.ot.ActionUpdateNavProperties;
import com.evtevik.hulunote.service.ot.ActionUpdateParidAndOrder;
import com.evtevik.hulunote.service.ot.ActionUpdateTitle;
import com.evtevik.hulunote.service.ot.EditNotePayload;
import com.evtevik.hulunote.service.ot.OTReceiveMessage;
import com.evtevik.hulunote.service.ot.ReceiveEditNote;
import com.evtevik.hulunote.service.ot.ReceiveGetInNote;
import com.evtevik.hulunote.service.ot.ReceiveNonOtAddMessage;
import com.evtevik.hulunote.service.ot.ReceiveNoteClientCursors;
import com.evtevik.hulunote.service.ot.ReceiveStoppedWorker;
import com.evtevik.hulunote.service.ot.ReceiveUpdateNoteTitle;
import com.evtevik.utilcode.util.ToastUtils;

import java.util.Collections;
import java.util.List;

/**
 * Incremental OT message handler. Routes each incoming WebSocket message
 * to the service-level apply helpers of {@link NavCoreService}.
 */
public class NavCoreMessageHandler implements WsMessageHandler {

    /**
     * Holds the note model and receives every apply call; the receive methods read the model and
     * its version through it.
     */
    private NavCoreService service;

    // Uuid of this client; actions carrying it are our own and are skipped.
    private String currentUuid;

    /**
     * currentUuid is compared with each edit action's uuid in receiveEditNote; if it is null, no
     * action is treated as this client's own.
     */
    public NavCoreMessageHandler(NavCoreService service, String currentUuid) {
        this.service = service;
        this.currentUuid = currentUuid;
    }

    private void logReceive(OTReceiveMessage msg) {
        Log.i("OT-MESSAGE-RECEIVE", msg.toString());
    }

    @Override
    public void onMessage(String message) {
        try {
            // A new ObjectMapper is built for each message. readValue must yield the concrete
            // subclass for the type, because the receive methods cast to it, and a mismatch throws
            // ClassCastException into the catch below.
            ObjectMapper objectMapper = new ObjectMapper();
            OTReceiveMessage receiveMessage = objectMapper.readValue(message, OTReceiveMessage.class);
            String type = receiveMessage.getType();
            // The exception thrown here is caught at the end of this method, so an untyped message
            // is only logged.
            if (type == null) {
                // not able to retrieve the type, throw exception
                throw new Exception("Unknown OT Message+" + message);
            }
            switch (type) {
                case "pong":
                    // Heartbeat reply; nothing to do.
                    break;
                case "get-in-note":
                    // We have entered the note
                    receiveGetInNote(receiveMessage);
                    break;
                case "edit-note":
                    // someone edit this note
                    receiveEditNote(receiveMessage, message);
                    break;
                case "update-note-title":
                    // someone has updated this node title
                    receiveUpdateNoteTitle(receiveMessage);
                    break;
                case "stopped-worker":
                    receiveStoppedWorker(receiveMessage);
                    break;
                case "non-ot-add-note-nav":
                    receiveNonOtAddNav(receiveMessage);
                    break;
                case "note-client-cursors":
                    // The cursors of the users in this note.
                    receiveNoteClientCursors(receiveMessage);
                    break;
                case "delete-note":
                    // Someone deleted this note.
                    receiveDeleteNode(receiveMessage);
                    break;
                // Unknown types are logged with the raw text and otherwise ignored.
                default:
                    Log.i("OT-MESSAGE-RECEIVE(unknown)", message);
                    break;
            }
        } catch (Exception e) {
            // The stack trace and the message text are both logged, and the message is then
            // dropped with no retry or reply.
            e.printStackTrace();
            String exMsg = e.getMessage();
            Log.e("OT-MESSAGE", exMsg);
        }
    }

    public void receiveGetInNote(OTReceiveMessage receiveMessage) {
        logReceive(receiveMessage);
        ReceiveGetInNote message = (ReceiveGetInNote) receiveMessage;
        // Seeds the model version with the server's; receiveEditNote compares each incoming batch
        // version against this value.
        this.service.getModel().setVersion(message.getServerVersion());
    }

    public void receiveNoteClientCursors(OTReceiveMessage receiveMessage) {
        logReceive(receiveMessage);
        ReceiveNoteClientCursors message = (ReceiveNoteClientCursors) receiveMessage;
        this.service.setUserCursors(message.getCursors());
    }

    public void receiveUpdateNoteTitle(OTReceiveMessage receiveMessage) {
        logReceive(receiveMessage);
        ReceiveUpdateNoteTitle message = (ReceiveUpdateNoteTitle) receiveMessage;
        // Forwards the note id and new title with no version check, unlike edit-note batches.
        this.service.updateTitleOnList(message.getNoteId(), message.getNewTitle());
    }

    /**
     * Forwards the note id and the server's text to the service, again without any version check.
     */
    public void receiveStoppedWorker(OTReceiveMessage receiveMessage) {
        logReceive(receiveMessage);
        ReceiveStoppedWorker message = (ReceiveStoppedWorker) receiveMessage;
        this.service.OtStoppedWorker(message.getNoteId(), message.getMessage());
    }

    public void receiveDeleteNode(OTReceiveMessage receiveMessage) {
        // Only logged for now.
        logReceive(receiveMessage);
    }

    public void receiveNonOtAddNav(OTReceiveMessage receiveMessage) {
        logReceive(receiveMessage);
        ReceiveNonOtAddMessage message = (ReceiveNonOtAddMessage) receiveMessage;
        // Wraps the non-OT add in an ActionAddNav so the same OtAddNav path used for edit-note
        // adds builds the nav. Its uuid is set to empty and its mentions to an empty list; the
        // message supplies only id, content, parent, order and app content.
        ActionAddNav fakeActionAdd = new ActionAddNav();
        fakeActionAdd.setNavId(message.getNavId());
        fakeActionAdd.setCurrentUuid("");
        fakeActionAdd.setMensions(Collections.emptyList());
        fakeActionAdd.setContent(message.getContent());
        fakeActionAdd.setParid(message.getParid());
        fakeActionAdd.setSameDeepOrder(message.getOrder());
        fakeActionAdd.setAppContent(message.getAppContent());

        this.service.OtAddNav(fakeActionAdd);
        // Bumps the local version by one after the add, as a whole edit-note batch does, so the
        // next batch's version check expects the advanced number.
        this.service.incNoteVersion();
    }

    public void logEditNoteAction(ActionMessage action) {
        Log.i("OT-RECEIVE-ACTION", action.toString());
    }

    public void receiveEditNote(OTReceiveMessage receiveMessage, String originMessage) {
        logReceive(receiveMessage);
        EditNotePayload otAction = ((ReceiveEditNote) receiveMessage).getAction();

        // With no model loaded, the batch is ignored and the version is left as is; this check
        // comes before getVersion, which reads the model.
        if (this.service.getModel() == null) return;

        int otVersion = otAction.getVersion();
        int currentVersion = this.service.getModel().getVersion();
        // Batches for another note return before the version check, so they neither warn nor bump
        // the version.
        if (!otAction.getNoteId().equals(this.service.getNoteID())) return;

        // Example: the model is at 7 and the batch is tagged 6, so a toast asks the user to leave
        // and re-enter the note, and no action of the batch is applied.
        if (otVersion != currentVersion) {
            ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).setTextColor(Color.RED).setDurationIsLong(true).show("版本号错误，请退出笔记后再进入");
            return;
        }

        List<ActionMessage> messages = otAction.getMessages();
        for (ActionMessage message : messages) {
            String fromUuid = message.getCurrentUuid();
            // An action with a null uuid counts as foreign and is applied.
            if (fromUuid != null && fromUuid.equals(this.currentUuid)) {
                //This is from myself, not needed.
                Log.i("OT-RECEIVE-ACTION-SELF (Not to eval)", message.toString());
                continue;
            }
            // Called once per foreign action, just before it is applied; a batch made only of this
            // client's actions never reaches this call.
            this.service.clearActionStackWhenReceiveOT();

            try {
                // Check action type
                String actionType = message.getKind();
                // A null kind makes the string switch throw NullPointerException, which the catch
                // below logs like any other failed action.
                switch (actionType) {
                    case "add-nav":
                        addNav(message);
                        break;
                    case "delete-nav":
                        deleteNav(message);
                        break;
                    case "update-nav":
                        updateNav(message);
                        break;
                    case "update-title":
                        updateTitle(message);
                        break;
                    case "update-nav-properties":
                        updateNavProperties(message);
                        break;
                    case "update-parid-and-order":
                        updateNavParidAndOrder(message);
                        break;
                    default:
                        Log.i("OT-RECEIVE-ACTION(unknown)", message.toString() + "\n\torigin:" + originMessage);
                        break;
                }
            } catch (Exception e) {
                // A failing action is logged and skipped, so the batch still counts once below.
                Log.e("OT-RECEIVE-ACTION", message.toString(), e);
            }
        }
        // Runs once per batch, even when every action was skipped or failed. Example: version 5
        // with three actions, one of them this client's own and one failing, still ends at 6.
        this.service.incNoteVersion();
    }

    public void updateNavProperties(ActionMessage action) {
        logEditNoteAction(action);
        ActionUpdateNavProperties message = (ActionUpdateNavProperties) action;
        this.service.OtOpenOrCloseNodeDot(message.getNavId(), message.getDisplay());
    }

    /**
     * The merge-if-conflict flag is passed through to OtUpdateTitle unchanged.
     */
    public void updateTitle(ActionMessage action) {
        logEditNoteAction(action);
        ActionUpdateTitle message = (ActionUpdateTitle) action;
        this.service.OtUpdateTitle(message.getNewTitle(), message.getMergeIfConflict());
    }

    public void addNav(ActionMessage action) {
        logEditNoteAction(action);
        ActionAddNav message = (ActionAddNav) action;
        this.service.OtAddNav(message);
    }


    /**
     * One delete action may carry several nav ids, and all of them are handed to OtDeleteNav
     * together.
     */
    public void deleteNav(ActionMessage action) {
        logEditNoteAction(action);
        ActionDeleteNav message = (ActionDeleteNav) action;
        this.service.OtDeleteNav(message.getNavIds());
    }

    public void updateNav(ActionMessage action) {
        logEditNoteAction(action);
        ActionUpdateNav message = (ActionUpdateNav) action;
        this.service.OtUpdateNav(message);
    }


    // This is used to move a nav from one place in the tree to another.
    public void updateNavParidAndOrder(ActionMessage action) {
        logEditNoteAction(action);
        ActionUpdateParidAndOrder message = (ActionUpdateParidAndOrder) action;
        this.service.OtUpdateParidAndOrder(message);
    }
}
