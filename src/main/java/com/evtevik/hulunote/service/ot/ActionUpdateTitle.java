/*
 * Holds an update-title action for a note. It implements ActionMessage directly instead of
 * extending ActionMessageWithUndo, so it has no undo-msg field. toJson writes kind, note-id, the
 * escaped new title and current-uuid, plus merge-if-conflict? only when that value is non-null.
 * old-title, merged? and merge-note-id are read in and kept for callers but never written.
 */
package com.evtevik.hulunote.service.ot;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ActionUpdateTitle implements ActionMessage {

    @JsonProperty("note-id")
    private String noteId;

    @JsonProperty("new-title")
    private String newTitle;

    /**
     * The key names include the trailing question mark, so incoming JSON must match them exactly,
     * question mark and all.
     */
    @JsonProperty("merge-if-conflict?")
    private Boolean mergeIfConflict;

    @JsonProperty("old-title")
    private String oldTitle;

    @JsonProperty("merged?")
    private Boolean merged;

    @JsonProperty("merge-note-id")
    private String mergeNoteId;

    @JsonProperty("current-uuid")
    private String currentUuid;

    @Override
    public String getKind() {
        return "update-title";
    }

    @Override
    public String toJson() {
        StringBuilder sb = new StringBuilder();
        // Only newTitle passes through SendCreateNote.escapeJson. note-id and current-uuid are
        // appended unchanged, and a null shows as null inside quotes.
        sb.append("{")
                .append("\"kind\": \"update-title\",")
                .append("\"note-id\": \"").append(noteId).append("\",")
                .append("\"new-title\": \"").append(SendCreateNote.escapeJson(newTitle)).append("\",")
                .append("\"current-uuid\": \"").append(currentUuid).append("\"");
        // Leaving mergeIfConflict null omits the key entirely rather than writing false. The key
        // follows current-uuid, so its leading comma keeps the object valid.
        if (null != mergeIfConflict) {
            sb.append(", \"merge-if-conflict?\": ").append(mergeIfConflict);
        }
        sb.append("}");
        return sb.toString();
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

    public Boolean getMergeIfConflict() {
        return mergeIfConflict;
    }

    public void setMergeIfConflict(Boolean mergeIfConflict) {
        this.mergeIfConflict = mergeIfConflict;
    }

    public String getOldTitle() {
        return oldTitle;
    }

    public void setOldTitle(String oldTitle) {
        this.oldTitle = oldTitle;
    }

    public Boolean getMerged() {
        return merged;
    }

    public void setMerged(Boolean merged) {
        this.merged = merged;
    }

    public String getMergeNoteId() {
        return mergeNoteId;
    }

    public void setMergeNoteId(String mergeNoteId) {
        this.mergeNoteId = mergeNoteId;
    }

    @Override
    public String getCurrentUuid() {
        return currentUuid;
    }

    public void setCurrentUuid(String currentUuid) {
        this.currentUuid = currentUuid;
    }

    @Override
    public String toString() {
        return "ActionUpdateTitle{" +
                "noteId='" + noteId + '\'' +
                ", newTitle='" + newTitle + '\'' +
                ", mergeIfConflict=" + mergeIfConflict +
                ", oldTitle='" + oldTitle + '\'' +
                ", merged=" + merged +
                ", mergeNoteId='" + mergeNoteId + '\'' +
                ", currentUuid='" + currentUuid + '\'' +
                '}';
    }
}
