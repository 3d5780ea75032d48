/*
 * Builds the "delete-note" message that names one note by id. The note id lives in a Payload,
 * reached through the delegating accessors and written out by toJson as hand-formatted JSON.
 */
package com.evtevik.hulunote.service.ot;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SendDeleteNote implements OTSendMessage {
    private Payload payload;

    /**
     * Both constructors create the payload, so setNoteId and toJson never see a null payload
     * unless setPayload(null) is called.
     */
    public SendDeleteNote() {
        payload = new Payload();
    }

    public SendDeleteNote(String noteId) {
        payload = new Payload();
        payload.noteId = noteId;
    }

    @Override
    public String toJson() {
        // The id is inserted without escaping; a null id renders as the text null inside quotes.
        return String.format("{"
                        + "\"type\": \"delete-note\","
                        + "\"payload\": {"
                        + "\"note-id\": \"%s\""
                        + "}"
                        + "}",
                payload.noteId);
    }

    @Override
    public String getType() {
        return "delete-note";
    }

    public Payload getPayload() {
        return payload;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    public String getNoteId() {
        return payload.noteId;
    }

    public void setNoteId(String noteId) {
        payload.noteId = noteId;
    }

    public static class Payload {
        @JsonProperty("note-id")
        private String noteId;

        public Payload() {
        }

        public String getNoteId() {
            return noteId;
        }

        public void setNoteId(String noteId) {
            this.noteId = noteId;
        }
    }
}
