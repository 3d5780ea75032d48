/*
 * Holds a server notice that editing of a note has stopped, bound by Jackson from the "note-id"
 * and "message" keys, with other keys skipped.
 */
package com.evtevik.hulunote.service.ot;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The server stopped editing of a note, e.g. because it was deleted; message says why.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReceiveStoppedWorker implements OTReceiveMessage {
    @JsonProperty("note-id")
    private String noteId;
    private String message;

    @Override
    public Boolean getSuccess() {
        // Always true, as the message has no field that could report a failure.
        return true;
    }

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "ReceiveStoppedWorker{" +
                "noteId='" + noteId + '\'' +
                ", message='" + message + '\'' +
                '}';
    }

    @Override
    public String getType() {
        // Constant tag for this message kind, the same for every instance whatever was read.
        return "stopped-worker";
    }
}
