/*
 * Builds the "update-note-cursor" message that places a cursor on one nav node of a note. The ids
 * are fixed at construction and toJson writes them with a zero-width selection.
 */
package com.evtevik.hulunote.service.ot;

public class SendUpdateNoteCursor implements OTSendMessage {
    private String noteId;
    private String navId;

    public SendUpdateNoteCursor(String noteId, String navId) {
        this.noteId = noteId;
        this.navId = navId;
    }

    @Override
    public String toJson() {
        // start and end are always 0, so the cursor sits at the start of the node; the type text
        // comes from getType.
        return String.format("{"
                        + "\"type\": \"%s\","
                        + "\"payload\": {"
                        + "\"note-id\":\"%s\","
                        + "\"nav-id\": \"%s\","
                        + "\"start\": 0,"
                        + "\"end\": 0"
                        + "}"
                        + "}",
                getType(), noteId, navId);
    }

    @Override
    public String getType() {
        return "update-note-cursor";
    }
}
