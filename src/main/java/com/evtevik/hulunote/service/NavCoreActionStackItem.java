package com.evtevik.hulunote.service;

/**
 * One undo/redo entry in the NavCoreService undo/redo stacks.
 *
 * <p>The {@link #originType} decides how undo/redo replays this entry:
 * <ul>
 *   <li>{@link #TYPE_EDIT} — restore {@link #originContent} /
 *       {@link #originContentHtml} into {@link #navId}.</li>
 *   <li>{@link #TYPE_CREATE} — the nav was created; undo means delete it.</li>
 *   <li>{@link #TYPE_DELETE} — the nav was deleted; undo means re-create it
 *       from the saved content plus its position around {@link #prevId} /
 *       {@link #nextId}.</li>
 * </ul>
 */
public class NavCoreActionStackItem {

    /**
     * These type codes are plain ints compared with ==; undo and redo treat any value other than
     * CREATE or DELETE as an edit.
     */
    public static final int TYPE_EDIT = 0;
    public static final int TYPE_CREATE = 1;
    public static final int TYPE_DELETE = 2;

    private String navId;

    private String originContent;

    private String originContentHtml;

    /**
     * prevId and nextId are read only when a DELETE entry is replayed, to place the re-created nav
     * between its old neighbours.
     */
    private String prevId;

    private String nextId;

    private int originType;

    /** Copy constructor used to mirror an item into the opposite stack
     *  (undo -> redo and redo -> undo) with a flipped create/delete type. */
    public NavCoreActionStackItem(NavCoreActionStackItem item, int originType) {
        // Only the type is replaced. The ids and contents come from the source item, so the undo
        // and redo entries share the same String values.
        this.navId = item.getNavId();
        this.originContent = item.getOriginContent();
        this.originContentHtml = item.getOriginContentHtml();
        this.prevId = item.getPrevId();
        this.nextId = item.getNextId();
        this.originType = originType;
    }

    public NavCoreActionStackItem(
        String navId,
        String originContent,
        String originContentHtml,
        String prevId,
        String nextId,
        int originType
    ) {
        this.navId = navId;
        this.originContent = originContent;
        this.originContentHtml = originContentHtml;
        this.prevId = prevId;
        this.nextId = nextId;
        this.originType = originType;
    }

    /**
     * Leaves every id and content null and the type 0, which replays as TYPE_EDIT.
     */
    public NavCoreActionStackItem() {
    }

    public String getOriginContentHtml() {
        return originContentHtml;
    }

    public void setOriginContentHtml(String originContentHtml) {
        this.originContentHtml = originContentHtml;
    }

    public String getNavId() {
        return navId;
    }

    public void setNavId(String navId) {
        this.navId = navId;
    }

    public String getOriginContent() {
        return originContent;
    }

    public void setOriginContent(String originContent) {
        this.originContent = originContent;
    }

    public int getOriginType() {
        return originType;
    }

    public void setOriginType(int originType) {
        this.originType = originType;
    }

    public String getPrevId() {
        return prevId;
    }

    public void setPrevId(String prevId) {
        this.prevId = prevId;
    }

    public String getNextId() {
        return nextId;
    }

    public void setNextId(String nextId) {
        this.nextId = nextId;
    }
}
