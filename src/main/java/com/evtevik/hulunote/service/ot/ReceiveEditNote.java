/*
 * Holds an incoming edit-note message with the note id, message id, a full EditNotePayload under
 * action, and a messages list whose entries Jackson resolves to action classes by their kind.
 * getSuccess always returns true, because no success value is stored.
 */
package com.evtevik.hulunote.service.ot;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ReceiveEditNote implements OTReceiveMessage {
    @JsonProperty("note-id")
    private String noteId;

    /**
     * This has no annotation and is bound under the plain key action. It is parsed as a full
     * EditNotePayload, including that payload's own messages list.
     */
    private EditNotePayload action;

    @JsonProperty("message-id")
    private String messageId;

    /**
     * This list is separate from the one inside action, and each entry goes through the same
     * kind-based mapping.
     */
    private List<ActionMessage> messages;

    @Override
    public Boolean getSuccess() {
        return true;
    }

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public EditNotePayload getAction() {
        return action;
    }

    public void setAction(EditNotePayload action) {
        this.action = action;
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
        return "ReceiveEditNote{" +
                "noteId='" + noteId + '\'' +
                ", action=" + action +
                ", messageId='" + messageId + '\'' +
                ", messages=" + messages +
                '}';
    }

    @Override
    public String getType() {
        return "edit-note";
    }
}
