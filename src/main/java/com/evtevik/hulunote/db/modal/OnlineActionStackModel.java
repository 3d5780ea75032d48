/*
 * Records one pending user action, either an OT edit to a note or a quick input. Its payload is
 * kept both as an ActionContent object and as the JSON string built from it. The factories build
 * unsynced actions with a random UUID id, and setActionContent writes the JSON at once. When only
 * the JSON is set, getActionContent parses it lazily and caches the result. ActionContent.toJson
 * writes the JSON by hand, and deserializeActionContent reads it back with Jackson.
 */
package com.evtevik.hulunote.db.modal;

import android.util.Log;

import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.evtevik.hulunote.service.ot.OTSendMessage;

import java.util.UUID;

public class OnlineActionStackModel {
    private String id;
    private boolean isSynced;
    private int type; // TYPE_ACTION_EDIT, TYPE_ACTION_NOTE или TYPE_ACTION_QUICK
    private String noteId; // если тип действия - редактирование заметки, то тогда в это поле запишется ID заметки
    private String actionContentJson;
    private ActionContent actionContent; // отсюда будет идти десериализация и сериализация объекта в JSON
    private Long createdAtUnix;
    private Long updatedAtUnix;

    public static final int TYPE_ACTION_EDIT = 1;
    public static final int TYPE_ACTION_NOTE = 2;
    public static final int TYPE_ACTION_QUICK = 3;


    /**
     * Produces an edit action tied to noteId. The timestamps stay null here, and nothing in this
     * class fills them.
     */
    public static OnlineActionStackModel createUnSynced(String noteId, OTSendMessage otSendMessage) {
        OnlineActionStackModel unSyncedAction = new OnlineActionStackModel();
        unSyncedAction.setId(UUID.randomUUID().toString());
        unSyncedAction.setSynced(false);
        unSyncedAction.setType(TYPE_ACTION_EDIT);
        unSyncedAction.setNoteId(noteId);
        ActionContent ac = new ActionContent();
        ac.setOtSendMessage(otSendMessage);
        unSyncedAction.setActionContent(ac);
        return unSyncedAction;
    }

    /**
     * Produces a quick-input action with noteId left null. toJson writes the quick fields only if
     * both arguments are non-null.
     */
    public static OnlineActionStackModel createUnSynced(String quickInputNavUuid, String quickInputContent) {
        OnlineActionStackModel unSyncedAction = new OnlineActionStackModel();
        unSyncedAction.setId(UUID.randomUUID().toString());
        unSyncedAction.setSynced(false);
        unSyncedAction.setType(TYPE_ACTION_QUICK);
        ActionContent ac = new ActionContent();
        ac.setQuickInputContent(quickInputContent);
        ac.setQuickInputNavUuid(quickInputNavUuid);
        unSyncedAction.setActionContent(ac);
        return unSyncedAction;
    }

    /**
     * Returns null after logging when parsing fails for any reason. Unescaped control characters
     * are allowed because toJson escapes only backslashes and quotes, so a newline inside
     * quickInputContent is written raw.
     */
    private ActionContent deserializeActionContent() {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(JsonReadFeature.ALLOW_UNESCAPED_CONTROL_CHARS.mappedFeature(),true);
            return objectMapper.readValue(this.actionContentJson, ActionContent.class);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("OnlineActionStackModel", "解析ContentJson失败，以返回空解决", e);
            return null;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSynced() {
        return isSynced;
    }

    public void setSynced(boolean synced) {
        isSynced = synced;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public String getActionContentJson() {
        return actionContentJson;
    }

    public void setActionContentJson(String actionContentJson) {
        this.actionContentJson = actionContentJson;
    }

    /**
     * A failed parse leaves the field null, so every later call parses again and again returns
     * null.
     */
    public ActionContent getActionContent() {
        if (this.actionContent == null) {
            this.actionContent = deserializeActionContent();
        }
        return this.actionContent;
    }

    /**
     * actionContent must not be null, because its JSON is built right away. Setting it here keeps
     * the object and the JSON string in step.
     */
    public void setActionContent(ActionContent actionContent) {
        this.actionContent = actionContent;
        this.actionContentJson = actionContent.toJson();
    }

    public Long getCreatedAtUnix() {
        return createdAtUnix;
    }

    public void setCreatedAtUnix(Long createdAtUnix) {
        this.createdAtUnix = createdAtUnix;
    }

    public Long getUpdatedAtUnix() {
        return updatedAtUnix;
    }

    public void setUpdatedAtUnix(Long updatedAtUnix) {
        this.updatedAtUnix = updatedAtUnix;
    }

    public static class ActionContent {
        private OTSendMessage otSendMessage;
        private String quickInputContent;
        private String quickInputNavUuid;
        private boolean flag;

        /**
         * For example, content a"b\c with nav id n1 and no OT message gives
         * {"quickInputContent":"a\"b\\c","quickInputNavUuid":"n1","flag":true}. An empty
         * ActionContent gives {"flag":true}.
         */
        public String toJson() {
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            if (otSendMessage != null) {
                String stringOTMessage = otSendMessage.toJson();
                // The OT message's JSON is inserted as-is, so its toJson must return a complete
                // JSON value.
                sb.append("\"otSendMessage\":").append(stringOTMessage).append(",");
            }
            if (this.quickInputContent != null && this.quickInputNavUuid != null) {
                // экранируем обратную косую черту и кавычки, чтобы JSON оставался валидным
                String escapedContent = this.quickInputContent.replace("\\", "\\\\").replace("\"", "\\\"");
                sb.append("\"quickInputContent\":").append("\"").append(escapedContent).append("\"").append(",");
                sb.append("\"quickInputNavUuid\":").append("\"").append(this.quickInputNavUuid).append("\"").append(",");
            }
            // flag is always written as true, whatever the field holds. As the last entry, it also
            // lets each earlier entry end with a comma.
            sb.append("\"flag\":").append("true");
            sb.append("}");
            return sb.toString();
        }

        public boolean isFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        public OTSendMessage getOtSendMessage() {
            return otSendMessage;
        }

        public void setOtSendMessage(OTSendMessage otSendMessage) {
            this.otSendMessage = otSendMessage;
        }

        public String getQuickInputContent() {
            return quickInputContent;
        }

        public void setQuickInputContent(String quickInputContent) {
            this.quickInputContent = quickInputContent;
        }

        public String getQuickInputNavUuid() {
            return quickInputNavUuid;
        }

        public void setQuickInputNavUuid(String quickInputNavUuid) {
            this.quickInputNavUuid = quickInputNavUuid;
        }
    }

}
