/*
 * Holds an add-nav edit action. Jackson fills it from the hyphenated keys named in the
 * annotations, while toJson builds the outgoing text by hand with String.format. The kind returned
 * here and the kind written by toJson both match the name that ActionMessage registers for this
 * class, so an add-nav message read in comes back out under the same kind. The inherited undo-msg
 * field is read in, but toJson never writes it.
 */
package com.evtevik.hulunote.service.ot;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ActionAddNav extends ActionMessageWithUndo {

    @JsonProperty("nav-id")
    private String navId;

    @JsonProperty("parid")
    private String parid;

    @JsonProperty("same-deep-order")
    private Double sameDeepOrder;

    @JsonProperty("content")
    private String content;

    @JsonProperty("mensions")
    private List<Long> mensions;

    @JsonProperty("app-content")
    private String appContent;

    @JsonProperty("current-uuid")
    private String currentUuid;

    @Override
    public String getKind() {
        // This must stay equal to the add-nav name in ActionMessage's subtype list and to the kind
        // hardcoded in toJson, or reading and writing would disagree.
        return "add-nav";
    }

    /**
     * Keys come out in a fixed order with kind first, and mensions is written as a bare JSON array
     * rather than a quoted string.
     */
    @Override
    public String toJson() {
        // mensions must be non-null here because stream() is called on it. Each Long becomes its
        // decimal text and the texts are joined with commas, so [3, 17] gives 3,17, and an empty
        // list falls through to orElse and gives the empty string.
        String mensionsRst = mensions.stream()
                .map(x -> x + "")
                .reduce((x, y) -> x + "," + y).orElse("");
        // The brackets are added after the reduce, so an empty list still produces a valid []
        // array.
        mensionsRst = "[" + mensionsRst + "]";
        // Strings go between quotes as given, and a null shows as "null" in quotes. The order is
        // written in full precision, e.g. 1.5. appContent is not written.
        return String.format("{\"kind\": \"add-nav\"" +
                ",\"nav-id\": \"%s\"" +
                ",\"parid\": \"%s\"" +
                ",\"same-deep-order\": %s" +
                ",\"content\": \"%s\"" +
                ",\"mensions\": %s" +
                ",\"current-uuid\": \"%s\"}", navId, parid, sameDeepOrder, content, mensionsRst, currentUuid);
    }

    public String getNavId() {
        return navId;
    }

    public void setNavId(String navId) {
        this.navId = navId;
    }

    public String getParid() {
        return parid;
    }

    public void setParid(String parid) {
        this.parid = parid;
    }

    public Double getSameDeepOrder() {
        return sameDeepOrder;
    }

    public void setSameDeepOrder(Double sameDeepOrder) {
        this.sameDeepOrder = sameDeepOrder;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<Long> getMensions() {
        return mensions;
    }

    public void setMensions(List<Long> mensions) {
        this.mensions = mensions;
    }

    public String getAppContent() {
        return appContent;
    }

    public void setAppContent(String appContent) {
        this.appContent = appContent;
    }

    /**
     * This overrides the interface method, so callers can read the id from any ActionMessage
     * without knowing its concrete class.
     */
    @Override
    public String getCurrentUuid() {
        return currentUuid;
    }

    public void setCurrentUuid(String currentUuid) {
        this.currentUuid = currentUuid;
    }

    @Override
    public String toString() {
        return "ActionAddNav{" +
                "navId='" + navId + '\'' +
                ", parid='" + parid + '\'' +
                ", sameDeepOrder=" + sameDeepOrder +
                ", content='" + content + '\'' +
                ", mensions=" + mensions +
                ", appContent='" + appContent + '\'' +
                ", currentUuid='" + currentUuid + '\'' +
                '}';
    }
}
