/*
 * Declares Room queries for the nav table, where several deletes only set isDeleted to 1 and most
 * reads skip such rows. Inserts replace any conflicting row, text searches use substring LIKE
 * matching, and a few methods remove rows outright.
 */
package com.evtevik.hulunote.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.evtevik.hulunote.db.modal.OnlineNavModel;

import java.util.List;

@Dao
public interface OnlineNavModelDao {
    /**
     * REPLACE deletes the row that conflicts on a unique key and writes the new one in its place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(OnlineNavModel model);

    @Query("select * from online_nav_table where isDeleted = 0 ")
    List<OnlineNavModel> getAllNavs();

    /**
     * The argument is wrapped in % on both sides, so it matches anywhere in content; a % or _
     * inside it acts as a wildcard, and a null argument matches no row.
     */
    @Query("select * from online_nav_table where isDeleted = 0 and content like '%' || ( :content ) || '%'")
    List<OnlineNavModel> searchNavs(String content);

    @Query("select * from online_nav_table where isDeleted = 0 and hulunoteHtml like '%' || ( :content ) || '%'")
    List<OnlineNavModel> searchNavsByHtml(String content);

    @Query("select * from online_nav_table where isDeleted = 0 and hulunoteParentId like '%' || ( :content ) || '%'")
    List<OnlineNavModel> searchNavsByParentId(String content);

    @Query("SELECT count(id) FROM online_nav_table where isDeleted = 0")
    Long getCount();

    /**
     * Soft delete: the row stays in the table and is hidden from reads that filter on isDeleted =
     * 0.
     */
    @Query("UPDATE online_nav_table set isDeleted = 1 where id = (:id)")
    void deleteById(String id);

    /**
     * Unlike most reads, this one has no isDeleted filter, so soft-deleted rows are returned too.
     */
    @Query("SELECT * FROM online_nav_table where is_display = :isDisplay order by createdAtUnix DESC")
    List<OnlineNavModel> getNoteNavs(String isDisplay);

    @Query("SELECT * FROM online_nav_table WHERE isDeleted = 0 and categlog_root_nav_id = :isDisplay order by createdAtUnix DESC")
    List<OnlineNavModel> getHasTodoNavs(int isDisplay);

    @Query("SELECT * FROM online_nav_table where isDeleted = 0 and has_remind = 1 order by last_remind_time_unix ASC")
    List<OnlineNavModel> getHasRemind();

    @Query("UPDATE online_nav_table set isDeleted = 1 where is_display = :isDisplay")
    void deleteNoteNavs(String isDisplay);

    @Query("SELECT * FROM online_nav_table where isDeleted = 0 and remind_at_unix != 0 and remind_at_unix <= :remindDate")
    List<OnlineNavModel> getRemindAt(String remindDate);

    @Query("UPDATE online_nav_table set isDeleted = 1")
    void deleteAll();

    /**
     * Lists the columns explicitly so that isSynced is always returned as 0, whatever is stored;
     * there is no isDeleted filter, so a soft-deleted row is still found.
     */
    @Query("SELECT type,uid,id,lastUpdateMillisecond,createdAtMillisecond,createdAtUnix,updatedAtUnix,isTemp,is_display,remind_at_unix,parid,content,has_remind,hulunoteHtml,remind_level,content_type,repeat,fileName,fileBucket,fileSize,fileUrl,original_nav_id,has_todo,categlog_root_nav_id,has_children_naves,update_time,isDeleted,0 as isSynced,parent_is_temp,jrriliu_checked,jrriliu_date,collapse FROM online_nav_table where id = :id limit 1")
    OnlineNavModel getNavById(String id);

    @Query("DELETE FROM online_nav_table where isTemp = 1")
    void deleteAllQuickTemp();

    /**
     * Physically removes the rows that were soft-deleted.
     */
    @Query("DELETE FROM online_nav_table where isDeleted = 1")
    void deleteAllDeleted();

    @Query("DELETE FROM online_nav_table where is_display = 0")
    void debugDeleteAllRoot();
}
