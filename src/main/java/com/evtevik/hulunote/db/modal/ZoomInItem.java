/*
 * Holds one breadcrumb entry for zooming in: a nav id, its content and its parent id, all set by
 * the constructor and replaceable through setters, with no checks on any value.
 */
package com.evtevik.hulunote.db.modal;

// zoom-in 点放大面包屑数据
public class ZoomInItem {
    private String navId;
    private String content;
    private String parid;

    public ZoomInItem(String navId, String content, String parid) {
        this.navId = navId;
        this.content = content;
        this.parid = parid;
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
}
