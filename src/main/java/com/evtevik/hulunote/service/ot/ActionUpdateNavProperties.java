/*
 * Holds an update-nav-properties action that carries display, public and free-form property values
 * for one nav. toJson always writes kind, nav-id and current-uuid, then adds each optional field
 * only when it is non-null, so a message can carry just the values it changes. from-version is
 * read in but never written.
 */
package com.evtevik.hulunote.service.ot;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ActionUpdateNavProperties extends ActionMessageWithUndo {

    @JsonProperty("nav-id")
    private String navId;

    /**
     * The flags are Boolean so null can mean not given, and toJson leaves the key out in that
     * case.
     */
    @JsonProperty("is-display")
    private Boolean isDisplay;

    @JsonProperty("is-public")
    private Boolean isPublic;

    /**
     * This field has no annotation, so Jackson maps it under the plain key properties.
     */
    private String properties;

    @JsonProperty("current-uuid")
    private String currentUuid;

    @JsonProperty("from-version")
    private Integer fromVersion;

    @Override
    public String getKind() {
        return "update-nav-properties";
    }

    @Override
    public String toJson() {
        StringBuilder sb = new StringBuilder();
        sb.append("{")
                .append("\"kind\": \"update-nav-properties\",")
                .append("\"nav-id\": \"").append(navId).append("\",")
                .append("\"current-uuid\": \""+currentUuid+"\"");
        // Each optional key brings its own leading comma. That keeps the object valid because
        // current-uuid is always written just before these keys.
        if (null != isDisplay) {
            sb.append(", \"is-display\":").append(isDisplay);
        }
        if (null != isPublic) {
            sb.append(", \"is-public\":").append(isPublic);
        }
        if (null != properties) {
            // properties goes through SendCreateNote.escapeJson before it is put between quotes,
            // while nav-id and current-uuid are appended as held.
            sb.append(", \"properties\": \"").append(SendCreateNote.escapeJson(properties)).append("\"");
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

    public Boolean getDisplay() {
        return isDisplay;
    }

    public void setDisplay(Boolean display) {
        isDisplay = display;
    }

    public Boolean getPublic() {
        return isPublic;
    }

    public void setPublic(Boolean aPublic) {
        isPublic = aPublic;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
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
        return "ActionUpdateNavProperties{" +
                "navId='" + navId + '\'' +
                ", isDisplay=" + isDisplay +
                ", isPublic=" + isPublic +
                ", properties='" + properties + '\'' +
                ", currentUuid='" + currentUuid + '\'' +
                ", fromVersion=" + fromVersion +
                '}';
    }
}
