/*
 * Holds one user's profile and session data built from a parsed login response map. The static
 * factory first rejects a response carrying an "error" entry, then copies account fields from the
 * nested "hulunote" map and the top-level token, and stamps the local login time. Plain getters
 * and setters then read or replace each field, and toString prints them all.
 */
package com.evtevik.hulunote.db.modal;

import java.util.Map;

// user basic model
public class UserBasicModel {
    /**
     * Set to "1" by the factory for every model it builds, so models built this way share one id
     * whatever the user.
     */
    private String id;
    private Long userId;
    private String username;
    private String nickname;
    private Boolean isNewUser;
    private String cellNumber;
    private String invitationCode;
    private String avatarUrl;
    /**
     * The factory never sets state or huluseed, so they stay null until their setters are called.
     */
    private String state;
    private Long huluseed;
    private String token;
    private Long lastLoginTime;
    private Long backendTs;

    /**
     * Builds a model from one login response: the "error" check runs before any field is read, so
     * a failed login throws with the server's message and returns no partial model.
     */
    public static UserBasicModel createFromApiResult(Map<String, Object> map) throws Exception {
        // check valid login now
        String error = (String) map.get("error");
        // Only a non-null "error" value counts as failure; an absent key passes.
        if (error != null) {
            // invalid login
            throw new Exception(error);
        }

        UserBasicModel model = new UserBasicModel();
        model.id = "1"; // fixed id
        // set basic info of login response
        Map<String, Object> userInfo = (Map<String, Object>) map.get("hulunote");
        // The id must arrive as an Integer: a Long value throws ClassCastException, and a missing
        // one throws NullPointerException on unboxing.
        model.userId = ((Integer) userInfo.get("accounts/id")).longValue();
        model.username = (String) userInfo.get("accounts/username");
        model.nickname = (String) userInfo.get("accounts/nickname");
        model.isNewUser = (Boolean) userInfo.get("accounts/is-new-user");
        model.cellNumber = (String) userInfo.get("accounts/cell-number");
        model.invitationCode = (String) userInfo.get("accounts/invitation-code");

        // The avatar URL comes from the "accounts/photo" key.
        model.avatarUrl = (String) userInfo.get("accounts/photo");

        // token
        model.token = (String) map.get("token");
        // Epoch milliseconds from the local clock at parse time, not a time sent by the server.
        model.lastLoginTime = System.currentTimeMillis();
        // Starts at 0 for each new login model; the value can be changed later through
        // setBackendTs.
        model.backendTs = 0L;

        return model;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Returns the isNewUser field, which is null when the response has no "accounts/is-new-user"
     * key.
     */
    public Boolean getNewUser() {
        return isNewUser;
    }

    public void setNewUser(Boolean newUser) {
        isNewUser = newUser;
    }

    public String getCellNumber() {
        return cellNumber;
    }

    public void setCellNumber(String cellNumber) {
        this.cellNumber = cellNumber;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(Long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Long getHuluseed() {
        return huluseed;
    }

    public void setHuluseed(Long huluseed) {
        this.huluseed = huluseed;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public Long getBackendTs() {
        return backendTs;
    }

    public void setBackendTs(Long backendTs) {
        this.backendTs = backendTs;
    }

    @Override
    public String toString() {
        return "UserBasicModel{" +
                "id='" + id + '\'' +
                ", userId=" + userId +
                ", username='" + username + '\'' +
                ", nickname='" + nickname + '\'' +
                ", isNewUser=" + isNewUser +
                ", cellNumber='" + cellNumber + '\'' +
                ", invitationCode='" + invitationCode + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", state='" + state + '\'' +
                ", huluseed=" + huluseed +
                ", token='" + token + '\'' +
                ", lastLoginTime=" + lastLoginTime +
                ", backendTs=" + backendTs +
                '}';
    }
}
