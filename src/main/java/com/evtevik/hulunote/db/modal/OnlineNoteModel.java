/*
 * Turns one note map from the API into an OnlineNoteModel. createFromApiResult reads keys under
 * the hulunote-notes/ prefix, derives a description label from the title and an article-import
 * flag, and formats the two unix timestamps as text. The remaining members are plain accessors,
 * plus a TextView reference that the factory never sets.
 */
package com.evtevik.hulunote.db.modal;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.regex.Pattern;

public class OnlineNoteModel {
    private String id;
    private String title;
    private String desc;
    private String createdAt;
    private String updatedAt;

    private String databaseId;


    // ui绑定
    private TextView bindTitleView;
    private Integer version;

    public static OnlineNoteModel createFromApiResult(Map<String, Object> item) {
        String id = (String) item.get("hulunote-notes/id");
        String title = (String) item.get("hulunote-notes/title");
        // Pattern.matches needs the whole title to be four digits, dash, two digits, dash, two
        // digits; such titles get the daily-note label and others the plain note label. A trailing
        // space or a one-digit month fails the match.
        boolean isDaily = Pattern.matches("(\\d){4}-(\\d){2}-(\\d){2}", title);
        String desc = isDaily ? "每日笔记" : "笔记";
        // 微信文章导入
        Boolean gpt = (Boolean) item.get("hulunote-notes/is-wx-article");
        // The article-import label applies only to non-daily notes whose flag is true; null or
        // false keeps the earlier label.
        if (!isDaily && gpt != null && gpt) {
            desc = "微信文章导入";
        }
        // The casts need these exact boxed types in the map; for example, a Long under the version
        // key would throw ClassCastException.
        Integer version = (Integer) item.get("hulunote-notes/version");
        // 格式化时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Values are taken as milliseconds since the epoch and formatted in the default time zone;
        // a missing value yields an empty string rather than null.
        Long createdAtUnix = (Long) item.get("hulunote-notes/created-at-unix");
        String createdAt = createdAtUnix == null ? "" :
                sdf.format(new Date(createdAtUnix));
        Long updatedAtUnix = (Long) item.get("hulunote-notes/updated-at-unix");
        String updatedAt = updatedAtUnix == null ? "" :
                sdf.format(new Date(updatedAtUnix));


        OnlineNoteModel onlineNoteModel = new OnlineNoteModel();
        onlineNoteModel.setId(id);
        onlineNoteModel.setTitle(title);
        onlineNoteModel.setDesc(desc);
        onlineNoteModel.setVersion(version);
        onlineNoteModel.setDatabaseId(
                (String) item.get("hulunote-notes/hulunote-database"));
        onlineNoteModel.setCreatedAt(createdAt);
        onlineNoteModel.setUpdatedAt(updatedAt);
        return onlineNoteModel;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public TextView getBindTitleView() {
        return bindTitleView;
    }

    public void setBindTitleView(TextView bindTitleView) {
        this.bindTitleView = bindTitleView;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getDatabaseId() {
        return databaseId;
    }

    public void setDatabaseId(String databaseId) {
        this.databaseId = databaseId;
    }
}
