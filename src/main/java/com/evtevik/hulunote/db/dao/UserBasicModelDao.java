package com.evtevik.hulunote.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.evtevik.hulunote.db.modal.UserBasicModel;

/**
 * The signed-in user: at most one row, whose id is always "1".
 */
@Dao
public interface UserBasicModelDao {
    /**
     * ABORT: callers delete the stored row before inserting its replacement.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(UserBasicModel userBasic);

    @Delete
    void delete(UserBasicModel userBasic);

    @Update(onConflict = OnConflictStrategy.ABORT)
    void update(UserBasicModel userBasic);

    /**
     * The stored user, or null when nobody is signed in.
     */
    @Query("select * from user_basic_table limit 1")
    UserBasicModel getUserBasic();
}
