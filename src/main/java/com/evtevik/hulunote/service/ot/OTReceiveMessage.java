/*
 * Declares how incoming real-time messages are turned into Java objects: Jackson reads the "type"
 * property of each JSON object and builds the subtype registered under that name. A missing or
 * unregistered "type" value produces an UnknownReceiveMessage instead of a failure. Every decoded
 * message then exposes its type and a success flag.
 */
package com.evtevik.hulunote.service.ot;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * The type name is read from a property inside the same JSON object, so {"type": "pong", ...}
 * becomes a Pong.
 */
@JsonTypeInfo(
        include = JsonTypeInfo.As.PROPERTY,
        use = JsonTypeInfo.Id.NAME,
        property = "type",
        defaultImpl = UnknownReceiveMessage.class
)
@JsonSubTypes({
        @JsonSubTypes.Type(name = "pong", value = Pong.class),
        @JsonSubTypes.Type(name = "get-in-note", value = ReceiveGetInNote.class),
        @JsonSubTypes.Type(name = "note-client-cursors", value = ReceiveNoteClientCursors.class),
        @JsonSubTypes.Type(name = "edit-note", value = ReceiveEditNote.class),
        @JsonSubTypes.Type(name = "update-note-title", value = ReceiveUpdateNoteTitle.class),
        @JsonSubTypes.Type(name = "stopped-worker", value = ReceiveStoppedWorker.class),
        @JsonSubTypes.Type(name = "delete-note", value = ReceiveDeleteNote.class),
        @JsonSubTypes.Type(name = "non-ot-add-note-nav", value = ReceiveNonOtAddMessage.class),
        @JsonSubTypes.Type(name = "chatgpt-result", value = ReceiveChatGPTResult.class),
})
public interface OTReceiveMessage {
    String getType();

    // A boxed Boolean, so a message without this field can report null rather than false.
    Boolean getSuccess();
}
