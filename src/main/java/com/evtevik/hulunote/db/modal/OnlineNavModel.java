/*
 * Represents one nav, a node in a note's outline. There are four ways to make one: parsing an API
 * result map, creating a new child under a parent, making a hidden placeholder root, and copying
 * another nav field by field. Parent links go through parentId, and sameDeepOrder orders siblings,
 * which CombinedNote uses to rebuild the tree. Most fields are boxed, so null means not set, and
 * createFromApiResult fills defaults for only some of them.
 */
package com.evtevik.hulunote.db.modal;

import java.util.Map;
import java.util.UUID;

public class OnlineNavModel {
    String id;
    String noteId;
    Long accountId;
    String content;
    String contentHtml;
    Boolean isDelete;
    Boolean isDisplay;
    Boolean isPublic;
    /**
     * Starts false for every instance. Among the factories, only createCopyFrom changes it.
     */
    Boolean isQuickTemp = false;
    String parentId;
    /**
     * Compared only among navs that share a parentId. CombinedNote sorts siblings by it in
     * ascending order.
     */
    Double sameDeepOrder;
    Long createdAtUnix;
    Long updatedAtUnix;
    String properties;
    String remindAt;

    /**
     * Keys use hyphenated names. The account id falls back from account-id to last-account-id and
     * then to -1. Its value must be an Integer, since it is cast before being widened to Long.
     * When missing, is-display and is-public default to true and properties to an empty string.
     * isDelete, createdAtUnix and updatedAtUnix may stay null, and remindAt is never read.
     */
    public static OnlineNavModel createFromApiResult(Map<String, Object> result) {
        OnlineNavModel Nav = new OnlineNavModel();
        Nav.setId((String) result.get("id"));
        Nav.setNoteId((String) result.get("hulunote-note"));
        Object temp = result.get("account-id") == null ? result.get("last-account-id") : result.get("account-id");
        if (temp == null) {
            Nav.setAccountId(-1L);
        } else {
            Nav.setAccountId(new Long((Integer) temp));
        }
        Nav.setContent((String) (result.get("content")));
        Nav.setContentHtml((String) (result.get("app-content")));
        Nav.setDelete((Boolean) result.get("is-delete"));
        Nav.setDisplay((Boolean) result.get("is-display"));
        if (Nav.getDisplay() == null) {
            Nav.setDisplay(true);
        }
        Nav.setPublic((Boolean) result.get("is-public"));
        if (Nav.getPublic() == null) {
            Nav.setPublic(true);
        }
        Nav.setParentId((String) (result.get("parid")));
        // The order may arrive as Integer or Double: 3 becomes 3.0 and 2.5 stays 2.5. Any other
        // type, or a missing key, leaves it null.
        Object sameDeepOrderObj = (result.get("same-deep-order"));

        if (sameDeepOrderObj instanceof Integer) {
            Nav.setSameDeepOrder(Double.valueOf((Integer) sameDeepOrderObj));
        } else if (sameDeepOrderObj instanceof Double) {
            Nav.setSameDeepOrder((Double) sameDeepOrderObj);
        }

        // These casts need Long values or null in the map; an Integer here would throw
        // ClassCastException.
        Nav.setCreatedAtUnix((Long) result.get("created-at-unix"));
        Nav.setUpdatedAtUnix((Long) result.get("updated-at-unix"));
        Nav.setProperties((String) result.get("properties"));
        if (Nav.getProperties() == null) {
            Nav.setProperties("");
        }
        return Nav;
    }

    /**
     * Makes a fresh child with a random UUID id that inherits account and note from the parent. It
     * starts visible, not deleted and not public. Both timestamps get the same
     * System.currentTimeMillis value, so they hold milliseconds. The caller picks sameDeepOrder; a
     * value between two siblings' orders sorts the new nav between them.
     */
    public static OnlineNavModel newNavOfParent(OnlineNavModel parent, String initContent, String initHtmlContent, Double sameDeepOrder) {
        OnlineNavModel Nav = new OnlineNavModel();

        Nav.setId(UUID.randomUUID().toString());
        Nav.setAccountId(parent.getAccountId());
        Nav.setContent(initContent);
        Nav.setContentHtml(initHtmlContent);
        Nav.setDelete(false);
        Nav.setDisplay(true);
        Nav.setPublic(false);
        Nav.setParentId(parent.getId());
        Nav.setSameDeepOrder(sameDeepOrder);
        Nav.setNoteId(parent.getNoteId());
        Nav.createdAtUnix = System.currentTimeMillis();
        Nav.updatedAtUnix = Nav.createdAtUnix;

        return Nav;
    }

    /**
     * Gives a hidden placeholder root with the fixed id empty-root and an empty parentId. noteId
     * and both timestamps stay null, and every call returns a new object with the same id.
     */
    public static OnlineNavModel newEmptyRoot() {
        OnlineNavModel Nav = new OnlineNavModel();

        Nav.setId("empty-root");
        Nav.setAccountId(-1L);
        Nav.setContent("ROOT");
        Nav.setContentHtml("");
        Nav.setDelete(false);
        Nav.setDisplay(false);
        Nav.setPublic(false);
        Nav.setParentId("");
        Nav.setSameDeepOrder(0.0);

        return Nav;
    }

    /**
     * 生成深拷贝（不含remindAt）
     */
    public static OnlineNavModel createCopyFrom(OnlineNavModel srcNav) {
        // Fields are copied one by one, so a field added to the class must also be added here or
        // copies will lose it. Strings and boxed values are immutable, so sharing them with the
        // source is enough.
        OnlineNavModel Nav = new OnlineNavModel();

        Nav.setId(srcNav.getId());
        Nav.setNoteId(srcNav.getNoteId());
        Nav.setAccountId(srcNav.getAccountId());
        Nav.setContent(srcNav.getContent());
        Nav.setContentHtml(srcNav.getContentHtml());
        Nav.setDelete(srcNav.getDelete());
        Nav.setDisplay(srcNav.getDisplay());
        Nav.setPublic(srcNav.getPublic());
        Nav.setQuickTemp(srcNav.getQuickTemp());
        Nav.setParentId(srcNav.getParentId());
        Nav.setSameDeepOrder(srcNav.getSameDeepOrder());
        Nav.setCreatedAtUnix(srcNav.getCreatedAtUnix());
        Nav.setUpdatedAtUnix(srcNav.getUpdatedAtUnix());
        Nav.setProperties(srcNav.getProperties());

        return Nav;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentHtml() {
        return contentHtml;
    }

    public void setContentHtml(String contentHtml) {
        this.contentHtml = contentHtml;
    }

    public Boolean getDelete() {
        return isDelete;
    }

    public void setDelete(Boolean delete) {
        isDelete = delete;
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

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public Double getSameDeepOrder() {
        return sameDeepOrder;
    }

    public void setSameDeepOrder(Double sameDeepOrder) {
        this.sameDeepOrder = sameDeepOrder;
    }

    public Long getCreatedAtUnix() {
        return createdAtUnix;
    }

    public void setCreatedAtUnix(Long createdAtUnix) {
        this.createdAtUnix = createdAtUnix;
    }

    public Long getUpdatedAtUnix() {
        return updatedAtUnix;
    }

    public void setUpdatedAtUnix(Long updatedAtUnix) {
        this.updatedAtUnix = updatedAtUnix;
    }

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public Boolean getQuickTemp() {
        return isQuickTemp;
    }

    public void setQuickTemp(Boolean quickTemp) {
        isQuickTemp = quickTemp;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public String getRemindAt() {
        return remindAt;
    }

    public void setRemindAt(String remindAt) {
        this.remindAt = remindAt;
    }

    /**
     * Leaves out isQuickTemp, properties and remindAt.
     */
    @Override
    public String toString() {
        return "Nav{" +
                "id='" + id + '\'' +
                ", noteId='" + noteId + '\'' +
                ", accountId=" + accountId +
                ", content='" + content + '\'' +
                ", contentHtml='" + contentHtml + '\'' +
                ", isDelete=" + isDelete +
                ", isDisplay=" + isDisplay +
                ", isPublic=" + isPublic +
                ", parentId='" + parentId + '\'' +
                ", sameDeepOrder=" + sameDeepOrder +
                ", createdAtUnix=" + createdAtUnix +
                ", updatedAtUnix=" + updatedAtUnix +
                '}';
    }
}
