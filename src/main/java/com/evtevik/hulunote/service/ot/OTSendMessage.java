/*
 * Describes outgoing real-time messages: each one names its type and renders its own wire JSON
 * through toJson. SendCreateNote, SendDeleteNote and SendUpdateNoteCursor build that text by
 * string formatting rather than through Jackson.
 */
package com.evtevik.hulunote.service.ot;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(
        include = JsonTypeInfo.As.PROPERTY,
        use = JsonTypeInfo.Id.NAME,
        property = "type",
        defaultImpl = UnknownReceiveMessage.class
)
@JsonSubTypes({
        @JsonSubTypes.Type(name = "ping", value = Ping.class),
        @JsonSubTypes.Type(name = "create-note", value = SendCreateNote.class),
        @JsonSubTypes.Type(name = "delete-note", value = SendDeleteNote.class),
        @JsonSubTypes.Type(name = "edit-note", value = SendEditNote.class),
        @JsonSubTypes.Type(name = "get-in-note", value = SendGetInNote.class),
        @JsonSubTypes.Type(name = "get-out-note", value = SendGetOutNote.class),
})
public interface OTSendMessage {
    String getType();

    // Returns the complete message text, including the "type" and "payload" wrapper.
    String toJson();
}
