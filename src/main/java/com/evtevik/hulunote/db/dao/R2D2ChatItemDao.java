package com.evtevik.hulunote.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.evtevik.hulunote.db.modal.R2D2ChatItem;

import java.util.List;

/**
 * Chat history of the R2D2 screen.
 */
@Dao
public interface R2D2ChatItemDao {
    /**
     * REPLACE: the same QA result can arrive twice under one id (from the result request and from
     * the websocket); the later copy overwrites the stored one instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(R2D2ChatItem item);

    @Update(onConflict = OnConflictStrategy.ABORT)
    void update(R2D2ChatItem item);

    @Query("select * from r2d2_chat_item_table where id = :id")
    R2D2ChatItem getById(String id);

    /**
     * Page 1 holds the 20 newest items, page 2 the 20 before them, and so on. Each page is newest
     * first, since the screen adds the items of a page one by one to the top of the list.
     */
    @Query("select * from r2d2_chat_item_table order by createdAtUnix desc limit 20 offset (:page - 1) * 20")
    List<R2D2ChatItem> getByPage(int page);

    @Query("delete from r2d2_chat_item_table")
    void deleteAll();

    @Query("select count(*) from r2d2_chat_item_table")
    Long getCount();
}
