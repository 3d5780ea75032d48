/*
 * Holds an incoming "non-ot-add-note-nav" message, which Jackson fills from JSON. The keys
 * note-id, nav-id and app-content map through annotations, while parid, order and content map by
 * field name. getSuccess always returns true and getType returns a fixed tag, so code holding only
 * the OTReceiveMessage interface can tell this kind apart.
 */
package com.evtevik.hulunote.service.ot;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown JSON keys are skipped instead of failing the parse, so extra fields in the message are
 * tolerated.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReceiveNonOtAddMessage implements OTReceiveMessage {
    @JsonProperty("note-id")
    private String noteId;
    private String parid;
    @JsonProperty("nav-id")
    private String navId;
    /**
     * Boxed Double, so it stays null when the JSON has no order key.
     */
    private Double order;
    private String content;
    @JsonProperty("app-content")
    private String appContent;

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

    public String getParid() {
        return parid;
    }

    public void setParid(String parid) {
        this.parid = parid;
    }

    public String getNavId() {
        return navId;
    }

    public void setNavId(String navId) {
        this.navId = navId;
    }

    public Double getOrder() {
        return order;
    }

    public void setOrder(Double order) {
        this.order = order;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAppContent() {
        return appContent;
    }

    public void setAppContent(String appContent) {
        this.appContent = appContent;
    }

    @Override
    public String toString() {
        return "ReceiveNonOtAddMessage{" +
                "noteId='" + noteId + '\'' +
                ", parid='" + parid + '\'' +
                ", navId='" + navId + '\'' +
                ", order=" + order +
                ", content='" + content + '\'' +
                ", appContent='" + appContent + '\'' +
                '}';
    }

    /**
     * Fixed tag matching this message kind; it does not depend on any parsed field.
     */
    @Override
    public String getType() {
        return "non-ot-add-note-nav";
    }
}
