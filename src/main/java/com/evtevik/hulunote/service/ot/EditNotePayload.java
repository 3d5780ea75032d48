/*
 * Bundles one or more edit actions for a note, together with note-id, database-id, version and
 * message-id, into a single payload. makePayload builds it from varargs. toJson asks each action
 * for its own JSON text and embeds the results unchanged in a messages array, so the whole payload
 * is only as valid as the text each message kind produces.
 */
package com.evtevik.hulunote.service.ot;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.List;

public class EditNotePayload {
    @JsonProperty("note-id")
    private String noteId;
    @JsonProperty("database-id")
    private String databaseId;
    /**
     * version has no annotation and is bound under the plain key version.
     */
    private Integer version;
    @JsonProperty("message-id")
    private String messageId;
    /**
     * messages is bound under the plain key messages, and each entry is resolved to a concrete
     * class through ActionMessage's kind mapping.
     */
    private List<ActionMessage> messages;

    public static EditNotePayload makePayload(String noteId, String databaseId, Integer version, String messageId,
            ActionMessage... messages) {
        EditNotePayload rst = new EditNotePayload();
        rst.noteId = noteId;
        rst.databaseId = databaseId;
        rst.version = version;
        rst.messageId = messageId;
        // Arrays.asList gives a fixed-size list backed by the varargs array, so add or remove on
        // the list from getMessages throws UnsupportedOperationException. setMessages is the way
        // to replace it.
        rst.messages = Arrays.asList(messages);
        return rst;
    }

    public String toJson() {
        // The message texts are joined with commas. With no messages the result is the empty
        // string, which becomes messages: [].
        String messagesRst = messages.stream()
                .map(ActionMessage::toJson)
                .reduce((x, y) -> x + "," + y).orElse("");
        // version is formatted with %d, which accepts an Integer. A null version is written as the
        // word null rather than 0.
        String sb = String.format("{\"note-id\": \"%s\"" +
                ",\"database-id\": \"%s\"" +
                ",\"version\": %d" +
                ",\"message-id\": \"%s\"" +
                ",\"messages\": [%s]}", noteId, databaseId, version, messageId, messagesRst);
        return sb;
    }

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public String getDatabaseId() {
        return databaseId;
    }

    public void setDatabaseId(String databaseId) {
        this.databaseId = databaseId;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public List<ActionMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<ActionMessage> messages) {
        this.messages = messages;
    }

    @Override
    public String toString() {
        return "EditNotePayload{" +
                "noteId='" + noteId + '\'' +
                ", databaseId='" + databaseId + '\'' +
                ", version=" + version +
                ", messageId='" + messageId + '\'' +
                ", messages=" + messages +
                '}';
    }
}
