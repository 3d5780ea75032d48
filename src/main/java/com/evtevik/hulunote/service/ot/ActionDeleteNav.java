/*
 * Holds a delete-nav edit action that names a list of nav ids. Jackson reads it through the
 * annotated keys. toJson writes only the kind, the id list and current-uuid. origin-parid and
 * from-version are read in and kept for callers and toString, but they are never sent back out.
 */
package com.evtevik.hulunote.service.ot;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ActionDeleteNav extends ActionMessageWithUndo {
    @JsonProperty("nav-ids")
    private List<String> navIds;

    @JsonProperty("origin-parid")
    private String originParid;

    @JsonProperty("current-uuid")
    private String currentUuid;

    @JsonProperty("from-version")
    private Integer fromVersion;

    @Override
    public String getKind() {
        return "delete-nav";
    }

    @Override
    public String toJson() {
        // navIds must be non-null before this runs. Each id is wrapped in double quotes before
        // joining, so [a, b] gives "a","b". An empty list yields the empty string, which the next
        // step turns into [].
        String navIdsRst = navIds.stream()
                .map(x -> "\"" + x + "\"")
                .reduce((x, y) -> x + "," + y).orElse("");
        navIdsRst = "[" + navIdsRst + "]";
        // Unlike the id list, current-uuid is placed between quotes exactly as held, and a null is
        // written as null inside quotes.
        return String.format("{\"kind\": \"delete-nav\"" +
                ",\"nav-ids\": %s" +
                ",\"current-uuid\": \"%s\"}", navIdsRst, currentUuid);
    }

    public List<String> getNavIds() {
        return navIds;
    }

    public void setNavIds(List<String> navIds) {
        this.navIds = navIds;
    }

    public String getOriginParid() {
        return originParid;
    }

    public void setOriginParid(String originParid) {
        this.originParid = originParid;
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
        return "ActionDeleteNav{" +
                "navIds=" + navIds +
                ", originParid='" + originParid + '\'' +
                ", currentUuid='" + currentUuid + '\'' +
                ", fromVersion=" + fromVersion +
                '}';
    }
}
