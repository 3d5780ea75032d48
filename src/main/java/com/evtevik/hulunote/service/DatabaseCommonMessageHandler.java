/*
 * Parses each incoming websocket text with Jackson and dispatches on its type field. Only
 * "chatgpt-result" does any work. It builds a chat item from the question and answer, stores the
 * item once the answer is final, and then either hands it to an open R2D2Activity or, for a final
 * answer, raises a notification. Parse and handler failures are logged and never rethrown.
 */
package com.evtevik.hulunote.service;

import android.app.Activity;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.evtevik.hulunote.GlobalContextApplication;
import com.evtevik.hulunote.R2D2Activity;
import com.evtevik.hulunote.db.modal.R2D2ChatItem;
import com.evtevik.hulunote.db.repository.R2D2ChatItemRepository;
import com.evtevik.hulunote.service.ot.OTReceiveMessage;
import com.evtevik.hulunote.service.ot.ReceiveChatGPTResult;
import com.evtevik.hulunote.utils.NotificationUtils;
import com.evtevik.utilcode.util.ThreadUtils;

public class DatabaseCommonMessageHandler implements WsMessageHandler {
    private GlobalContextApplication app;

    public DatabaseCommonMessageHandler(GlobalContextApplication app) {
        this.app = app;
    }

    @Override
    public void onMessage(String message) {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            // Each message gets a fresh ObjectMapper. The cast in receiveChatGPTResult requires
            // this call to yield the ReceiveChatGPTResult subtype for that message type.
            OTReceiveMessage receiveMessage = objectMapper.readValue(message, OTReceiveMessage.class);
            String type = receiveMessage.getType();

            // A message without a type is ignored, and unknown types fall through the default
            // branch.
            if (type == null) {
                return;
            }

            switch (type) {
                case "get-in-database":
                    receiveGetInDatabase(receiveMessage);
                    break;
                case "get-out-database":
                    receiveGetOutDatabase(receiveMessage);
                    break;
                case "create-note":
                    receiveCreateNote(receiveMessage);
                    break;
                case "favorite-notes":
                    receiveFavoriteNotes(receiveMessage);
                    break;
                case "batch-delete-note":
                    receiveBatchDeleteNotes(receiveMessage);
                    break;
                case "chatgpt-result":
                    receiveChatGPTResult(receiveMessage);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Catches every failure, including a failed cast in a handler, so one bad message
            // doesn't stop later ones.
            e.printStackTrace();
            Log.e("OT-COMMON-MESSAGE", String.valueOf(e.getMessage()));
        }
    }

    private void logReceive(OTReceiveMessage receiveMessage) {
        Log.i("OT-MESSAGE-RECEIVE", receiveMessage.toString());
    }

    public void receiveGetInDatabase(OTReceiveMessage receiveMessage) {
        // Do nothing right now.
    }

    public void receiveGetOutDatabase(OTReceiveMessage receiveMessage) {
        // Do nothing right now.
    }

    public void receiveCreateNote(OTReceiveMessage receiveMessage) {
        // Do nothing right now.
    }

    public void receiveFavoriteNotes(OTReceiveMessage receiveMessage) {
        // Do nothing right now.
    }

    public void receiveBatchDeleteNotes(OTReceiveMessage receiveMessage) {
        // Do nothing right now.
    }

    public void receiveChatGPTResult(OTReceiveMessage receiveMessage) {
        logReceive(receiveMessage);
        ReceiveChatGPTResult receiveChatGPTResult = (ReceiveChatGPTResult) receiveMessage;
        // Builds the chat text as "QA消息反馈：" plus the question, a blank line, then the answer.
        String concatChatContent = String.format("QA消息反馈：%s\n\n%s", receiveChatGPTResult.getMessage(),
                receiveChatGPTResult.getResult());
        // Build the chat item for the QA result
        R2D2ChatItem r2D2ChatItem = new R2D2ChatItem();
        // The id comes from the message rather than being generated here.
        r2D2ChatItem.setId(receiveChatGPTResult.getId());
        r2D2ChatItem.setUser(false);
        r2D2ChatItem.setContent(concatChatContent);
        r2D2ChatItem.setCreatedAtUnix(System.currentTimeMillis());
        r2D2ChatItem.setUpdatedAtUnix(System.currentTimeMillis());
        r2D2ChatItem.setChatGPT(true);

        // A null or false calculating flag marks a final answer, and only final answers are
        // stored.
        if (receiveChatGPTResult.getCalculating() == null || !receiveChatGPTResult.getCalculating()) {
            R2D2ChatItemRepository.getInstance().insert(r2D2ChatItem);
        }

        Activity activity = app.getCurrentActivity();
        if (activity instanceof R2D2Activity) {
            R2D2Activity r2d2Activity = (R2D2Activity)activity;
            // The item and the raw flag (possibly null) are posted to the UI thread. The return
            // below skips the notification while that screen is open.
            ThreadUtils.runOnUiThread(() -> {
                r2d2Activity.addOrUpdateChatGPTResult(r2D2ChatItem, receiveChatGPTResult.getCalculating());
            });
            return;
        }
        // With no chat screen open, only a final answer produces a notification carrying the
        // result text.
        if (receiveChatGPTResult.getCalculating() == null || !receiveChatGPTResult.getCalculating()) {
            NotificationUtils notificationUtils = new NotificationUtils();
            notificationUtils.sendNormalNotification(app, "葫芦笔记QA反馈", receiveChatGPTResult.getResult());
        }
    }
}
