/*
 * Builds an outgoing "edit-note" message whose payload is a JSON array with one element from each
 * EditNotePayload's own toJson.
 */
package com.evtevik.hulunote.service.ot;

import java.util.Arrays;
import java.util.List;

public class SendEditNote implements OTSendMessage {

    private List<EditNotePayload> payload;

    /**
     * Arrays.asList gives a fixed-size list backed by the varargs array, so adding to or removing
     * from the payload later throws.
     */
    public static SendEditNote makeEditNote(EditNotePayload... payload) {
        SendEditNote sendEditNote = new SendEditNote();
        sendEditNote.setPayload(Arrays.asList(payload));
        return sendEditNote;
    }

    @Override
    public String toJson() {
        // Elements are joined with commas, so two payloads A and B give [A,B] and an empty list
        // gives []. A null payload throws NullPointerException here.
        return String.format("{\"type\": \"edit-note\"," +
                        "\"payload\": [" +
                        "%s" + // array
                        "]" +
                        "}",
                payload.stream()
                        .map(EditNotePayload::toJson)
                        .reduce((s1, s2) -> s1 + "," + s2)
                        .orElse(""));
    }

    public List<EditNotePayload> getPayload() {
        return payload;
    }

    public void setPayload(List<EditNotePayload> payload) {
        this.payload = payload;
    }

    @Override
    public String getType() {
        return "edit-note";
    }

}
