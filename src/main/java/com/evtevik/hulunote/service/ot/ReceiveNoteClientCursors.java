/*
 * Holds a "note-client-cursors" message for one note. Jackson reads the "note-id" key into noteId
 * and reads the cursors object into a map of UserInfo keyed by client uuid. Unknown keys are
 * skipped at every level.
 */
package com.evtevik.hulunote.service.ot;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * Where each client in the note is editing, keyed by the client's current-uuid:
 * {"cursors": {"<uuid>": {"cursor": {"nav-id": "..", "start": 0, "end": 0}}}}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReceiveNoteClientCursors implements OTReceiveMessage {
    @JsonProperty("note-id")
    private String noteId;
    /**
     * Null when the message has no "cursors" key. A client missing from the map has no cursor in
     * this message.
     */
    private Map<String, UserInfo> cursors;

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

    /**
     * Returns the map as Jackson built it, not a copy.
     */
    public Map<String, UserInfo> getCursors() {
        return cursors;
    }

    public void setCursors(Map<String, UserInfo> cursors) {
        this.cursors = cursors;
    }

    @Override
    public String toString() {
        return "ReceiveNoteClientCursors{" +
                "noteId='" + noteId + '\'' +
                ", cursors=" + cursors +
                '}';
    }

    @Override
    public String getType() {
        return "note-client-cursors";
    }

    /**
     * A wrapper for one client's entry. Only its "cursor" object is kept.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UserInfo {
        private Cursor cursor;

        public Cursor getCursor() {
            return cursor;
        }

        public void setCursor(Cursor cursor) {
            this.cursor = cursor;
        }

        @Override
        public String toString() {
            return "UserInfo{" +
                    "cursor=" + cursor +
                    '}';
        }
    }

    /**
     * Only "nav-id" is kept. The "start" and "end" offsets shown in the class comment are dropped
     * by ignoreUnknown.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Cursor {
        /**
         * The key is hyphenated, so it is named explicitly.
         */
        @JsonProperty("nav-id")
        private String navId;

        public String getNavId() {
            return navId;
        }

        public void setNavId(String navId) {
            this.navId = navId;
        }

        @Override
        public String toString() {
            return "Cursor{" +
                    "navId='" + navId + '\'' +
                    '}';
        }
    }
}
