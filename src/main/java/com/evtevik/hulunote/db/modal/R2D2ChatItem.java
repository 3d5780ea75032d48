/*
 * Holds one chat message as a mutable bean: text content, whether the user sent it, a kind code,
 * optional quoted text and nav id, and two timestamps.
 */
package com.evtevik.hulunote.db.modal;

// ai chat 对话记录
public class R2D2ChatItem {

    /**
     * Codes for the kind field; setKind does not check them, so any int is accepted.
     */
    public static final int KIND_TEXT = 0;
    public static final int KIND_IMG = 1;
    public static final int KIND_AUDIO = 2;
    public static final int KIND_RICH_TEXT = 3;

    private String id;
    private String content;
    /**
     * Primitive, so it is false unless setUser is called.
     */
    private boolean isUser;
    /**
     * A new item counts as text until setKind is called.
     */
    private int kind = KIND_TEXT;

    private String quoteText;
    private String navId;

    private Long createdAtUnix;
    private Long updatedAtUnix;
    /**
     * Boxed, so it can be null, which getChatGPT returns as is and which is distinct from false.
     */
    private Boolean isChatGPT;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isUser() {
        return isUser;
    }

    public void setUser(boolean user) {
        isUser = user;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getQuoteText() {
        return quoteText;
    }

    public void setQuoteText(String quoteText) {
        this.quoteText = quoteText;
    }

    public String getNavId() {
        return navId;
    }

    public void setNavId(String navId) {
        this.navId = navId;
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

    public Boolean getChatGPT() {
        return isChatGPT;
    }

    public void setChatGPT(Boolean chatGPT) {
        isChatGPT = chatGPT;
    }

}
