/*
 * Holds an update-nav edit action for one nav. Jackson fills it from the annotated keys, and
 * toJson sends back only kind, nav-id, content, mensions and current-uuid. parid, the two
 * applied-content fields, start, end and from-version are read in and kept for callers and
 * toString, but toJson never writes them.
 */
package com.evtevik.hulunote.service.ot;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ActionUpdateNav extends ActionMessageWithUndo {
    @JsonProperty("nav-id")
    private String navId;

    @JsonProperty("content")
    private String content;

    @JsonProperty("parid")
    private String parid;

    @JsonProperty("applied-content")
    private String appliedContent;

    @JsonProperty("app-applied-content")
    private String appAppliedContent;

    @JsonProperty("mensions")
    private List<Long> mensions;

    @JsonProperty("current-uuid")
    private String currentUuid;

    /**
     * start and end have no annotation, so Jackson binds them under the plain keys start and end
     * through their setters. Both stay 0 when the input lacks them.
     */
    private Integer start = 0;

    private Integer end = 0;

    /**
     * This is read from from-version and kept for callers, but this class never writes it out.
     */
    @JsonProperty("from-version")
    private Integer fromVersion;

    @Override
    public String getKind() {
        return "update-nav";
    }

    @Override
    public String toJson() {
        // mensions must be non-null because stream() is called on it. The numbers are joined with
        // commas, so [7, 9] gives 7,9, and an empty list gives the empty string.
        String mensionsRst = mensions.stream()
                .map(x -> x + "")
                .reduce((x, y) -> x + "," + y).orElse("");
        // Wrapping after the join turns an empty list into [] rather than an empty value.
        mensionsRst = "[" + mensionsRst + "]";
        // The output order is fixed as kind, nav-id, content, mensions, current-uuid. Any String
        // field that is null appears as the word null between quotes.
        return String.format("{\"kind\": \"update-nav\"" +
                ",\"nav-id\": \"%s\"" +
                ",\"content\": \"%s\"" +
                ",\"mensions\": %s" +
                ",\"current-uuid\": \"%s\"}", navId, content, mensionsRst, currentUuid);
    }

    public String getNavId() {
        return navId;
    }

    public void setNavId(String navId) {
        this.navId = navId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getParid() {
        return parid;
    }

    public void setParid(String parid) {
        this.parid = parid;
    }

    public String getAppliedContent() {
        return appliedContent;
    }

    public void setAppliedContent(String appliedContent) {
        this.appliedContent = appliedContent;
    }

    public String getAppAppliedContent() {
        return appAppliedContent;
    }

    public void setAppAppliedContent(String appAppliedContent) {
        this.appAppliedContent = appAppliedContent;
    }

    public List<Long> getMensions() {
        return mensions;
    }

    public void setMensions(List<Long> mensions) {
        this.mensions = mensions;
    }

    public Integer getStart() {
        return start;
    }

    public void setStart(Integer start) {
        this.start = start;
    }

    public Integer getEnd() {
        return end;
    }

    public void setEnd(Integer end) {
        this.end = end;
    }

    public Integer getFromVersion() {
        return fromVersion;
    }

    public void setFromVersion(Integer fromVersion) {
        this.fromVersion = fromVersion;
    }

    @Override
    public String getCurrentUuid() {
        return currentUuid;
    }

    public void setCurrentUuid(String currentUuid) {
        this.currentUuid = currentUuid;
    }

    @Override
    public String toString() {
        return "ActionUpdateNav{" +
                "navId='" + navId + '\'' +
                ", content='" + content + '\'' +
                ", parid='" + parid + '\'' +
                ", appliedContent='" + appliedContent + '\'' +
                ", appAppliedContent='" + appAppliedContent + '\'' +
                ", mensions=" + mensions +
                ", currentUuid='" + currentUuid + '\'' +
                ", start=" + start +
                ", end=" + end +
                ", fromVersion=" + fromVersion +
                '}';
    }
}
