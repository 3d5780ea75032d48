/*
 * Holds a "delete-note" message deserialized by Jackson. The id is read from the hyphenated
 * "note-id" key, and any other keys are ignored.
 */
package com.evtevik.hulunote.service.ot;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A note was deleted.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReceiveDeleteNote implements OTReceiveMessage {
    /**
     * The JSON key contains a hyphen, so it is mapped explicitly.
     */
    @JsonProperty("note-id")
    private String noteId;

    /**
     * Always true; this message carries no success flag.
     */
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

    @Override
    public String toString() {
        return "ReceiveDeleteNote{" +
                "noteId='" + noteId + '\'' +
                '}';
    }

    @Override
    public String getType() {
        return "delete-note";
    }
}
