/*
 * Holds a notice that a note's title changed, bound by Jackson from the "note-id" and "new-title"
 * keys, with other keys skipped.
 */
package com.evtevik.hulunote.service.ot;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Another client renamed a note.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReceiveUpdateNoteTitle implements OTReceiveMessage {
    @JsonProperty("note-id")
    private String noteId;
    /**
     * The JSON key is hyphenated, so the field name alone would not match it.
     */
    @JsonProperty("new-title")
    private String newTitle;

    @Override
    public Boolean getSuccess() {
        // Always true, as no field here carries a failure.
        return true;
    }

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public String getNewTitle() {
        return newTitle;
    }

    public void setNewTitle(String newTitle) {
        this.newTitle = newTitle;
    }

    @Override
    public String toString() {
        return "ReceiveUpdateNoteTitle{" +
                "noteId='" + noteId + '\'' +
                ", newTitle='" + newTitle + '\'' +
                '}';
    }

    @Override
    public String getType() {
        // Constant tag, the same for every instance.
        return "update-note-title";
    }
}
