/*
 * Holds an update-parid-and-order action that places one nav under a parid with a same-deep-order
 * value. It can also carry a target note and a list of children ids. toJson writes the fixed keys,
 * then adds to-note-id and children-ids only when toNoteId is set. from-version, origin-parid and
 * origin-deep-order are read in and kept for callers but never written.
 */
package com.evtevik.hulunote.service.ot;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ActionUpdateParidAndOrder extends ActionMessageWithUndo {
    @JsonProperty("nav-id")
    private String navId;

    @JsonProperty("parid")
    private String parid;

    @JsonProperty("to-note-id")
    private String toNoteId;

    @JsonProperty("children-ids")
    private List<String> childrenIds;

    @JsonProperty("same-deep-order")
    private Double sameDeepOrder;

    @JsonProperty("current-uuid")
    private String currentUuid;

    @JsonProperty("from-version")
    private Integer fromVersion;

    @JsonProperty("origin-parid")
    private String originParid;

    @JsonProperty("origin-deep-order")
    private Double originDeepOrder;

    @Override
    public String getKind() {
        return "update-parid-and-order";
    }

    @Override
    public String toJson() {
        StringBuilder sb = new StringBuilder();
        // sameDeepOrder is appended as a Double with no quotes, so 2.5 prints as 2.5 and a null
        // prints as the bare word null. nav-id, parid and current-uuid are quoted as held.
        sb.append("{")
                .append("\"kind\": \"update-parid-and-order\",")
                .append("\"nav-id\": \"").append(navId).append("\",")
                .append("\"parid\": \"").append(parid).append("\",")
                .append("\"same-deep-order\": ").append(sameDeepOrder).append(",")
                .append("\"current-uuid\": \""+currentUuid+"\"");

        // toNoteId alone decides this branch. When it is set, childrenIds must be non-null because
        // stream() is called on it. When it is null, both keys are skipped even if childrenIds
        // holds values.
        if (null != toNoteId) {
            // The ids are quoted and joined with commas, so [c1, c2] gives "c1","c2", and an empty
            // list gives the empty string.
            String childrenIdsRst = childrenIds.stream()
                    .map(x -> "\"" + x + "\"")
                    .reduce((x, y) -> x + "," + y).orElse("");
            // Adding the brackets after the join turns an empty list into [].
            childrenIdsRst = "[" + childrenIdsRst + "]";

            // The leading comma attaches to the current-uuid value, which is always the last key
            // written before this branch.
            sb.append(",").append("\"to-note-id\": \"").append(toNoteId).append("\",")
                    .append("\"children-ids\": ").append(childrenIdsRst);
        }

        sb.append("}");

        return sb.toString();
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

    public String getToNoteId() {
        return toNoteId;
    }

    public void setToNoteId(String toNoteId) {
        this.toNoteId = toNoteId;
    }

    public List<String> getChildrenIds() {
        return childrenIds;
    }

    public void setChildrenIds(List<String> childrenIds) {
        this.childrenIds = childrenIds;
    }

    public Double getSameDeepOrder() {
        return sameDeepOrder;
    }

    public void setSameDeepOrder(Double sameDeepOrder) {
        this.sameDeepOrder = sameDeepOrder;
    }

    public Integer getFromVersion() {
        return fromVersion;
    }

    public void setFromVersion(Integer fromVersion) {
        this.fromVersion = fromVersion;
    }

    public String getOriginParid() {
        return originParid;
    }

    public void setOriginParid(String originParid) {
        this.originParid = originParid;
    }

    public Double getOriginDeepOrder() {
        return originDeepOrder;
    }

    public void setOriginDeepOrder(Double originDeepOrder) {
        this.originDeepOrder = originDeepOrder;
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
        return "ActionUpdateParidAndOrder{" +
                "navId='" + navId + '\'' +
                ", parid='" + parid + '\'' +
                ", toNoteId='" + toNoteId + '\'' +
                ", childrenIds=" + childrenIds +
                ", sameDeepOrder=" + sameDeepOrder +
                ", originParid='" + originParid + '\'' +
                ", originDeepOrder=" + originDeepOrder +
                ", currentUuid='" + currentUuid + '\'' +
                ", fromVersion=" + fromVersion +
                '}';
    }
}
