/*
 * Builds the outgoing "get-out-note" JSON, which carries only the note id given to the
 * constructor.
 */
package com.evtevik.hulunote.service.ot;

public class SendGetOutNote implements OTSendMessage {
    private String noteId;

    public SendGetOutNote(String noteId) {
        this.noteId = noteId;
    }

    @Override
    public String toJson() {
        // The note id is placed between quotes as a JSON string.
        return String.format("{\"type\": \"get-out-note\"," +
                        "\"payload\": {" +
                        "\"note-id\": \"%s\"" + // str
                        "}" +
                        "}",
                noteId);
    }

    @Override
    public String getType() {
        return "get-out-note";
    }
}
