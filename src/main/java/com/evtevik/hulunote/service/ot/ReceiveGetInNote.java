/*
 * Holds the get-in-note reply: a success flag, the note id, two version numbers and a client-state
 * string, all bound by Jackson from their keys. Unlike Pong and ReceiveEditNote, success here is a
 * stored field, so it reflects the reply and is null when the key is absent.
 */
package com.evtevik.hulunote.service.ot;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ReceiveGetInNote implements OTReceiveMessage {
    private Boolean success;

    @JsonProperty("note-id")
    private String noteId;

    /**
     * server-version and version are separate fields, and the latter has no annotation, so it is
     * bound under the plain key version.
     */
    @JsonProperty("server-version")
    private Integer serverVersion;

    private Integer version;

    /**
     * client-state is kept as raw text, and nothing in this class parses it.
     */
    @JsonProperty("client-state")
    private String clientState;

    @Override
    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public Integer getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(Integer serverVersion) {
        this.serverVersion = serverVersion;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getClientState() {
        return clientState;
    }

    public void setClientState(String clientState) {
        this.clientState = clientState;
    }

    @Override
    public String toString() {
        return "ReceiveGetInNote{" +
                "success=" + success +
                ", noteId='" + noteId + '\'' +
                ", serverVersion=" + serverVersion +
                ", version=" + version +
                ", clientState='" + clientState + '\'' +
                '}';
    }

    @Override
    public String getType() {
        // This fixed type string is returned whatever values the fields hold.
        return "get-in-note";
    }
}
