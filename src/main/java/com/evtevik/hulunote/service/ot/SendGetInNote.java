/*
 * Builds the outgoing "get-in-note" JSON for one note id. It adds a version key only after
 * setVersion has given a non-null value.
 */
package com.evtevik.hulunote.service.ot;

public class SendGetInNote implements OTSendMessage {
    private String noteId;
    /**
     * Null means no version is sent; setVersion(null) restores that state.
     */
    private String version = null;

    public SendGetInNote(String noteId) {
        this.noteId = noteId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toJson() {
        // Without a version the payload carries only note-id. For example, note "n1" gives
        // {"type": "get-in-note","payload": {"note-id": "n1"}}.
        if (version == null) {
            return String.format("{\"type\": \"get-in-note\"," +
                            "\"payload\": {" +
                            "\"note-id\": \"%s\"" +
                            "}" +
                            "}",
                    noteId);

        }

        // version is written unquoted as a number
        return String.format("{\"type\": \"get-in-note\"," +
                        "\"payload\": {" +
                        "\"note-id\": \"%s\", " +
                        "\"version\": %s" +
                        "}" +
                        "}",
                noteId,
                version);
    }

    @Override
    public String getType() {
        return "get-in-note";
    }
}
