/*
 * Declares the Room queries for a table of recorded actions that carry a sync flag. Callers can
 * add or update entries, read the unsynced ones in creation order, and clear either the synced
 * rows or all rows.
 */
package com.evtevik.hulunote.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.evtevik.hulunote.db.modal.OnlineActionStackModel;

import java.util.List;

@Dao
public interface OnlineActionStackDao {
    /**
     * ABORT makes an insert that breaks a table constraint fail with an exception instead of
     * overwriting the existing row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insertActionStack(OnlineActionStackModel actionStackModel);

    @Update(onConflict = OnConflictStrategy.ABORT)
    void updateActionStack(OnlineActionStackModel actionStackModel);

    @Query("delete from online_action_stack_table where isSynced = 1")
    void deleteAllSyncedAction();

    @Query("delete from online_action_stack_table")
    void deleteAllAction();

    @Query("select * from online_action_stack_table where isSynced = 0 and type = :type order by createdAtUnix asc")
    List<OnlineActionStackModel> getUnSyncedActionByType(int type);

    /**
     * Type 1 is fixed in the SQL; a null noteId compares as unknown and matches no row.
     */
    @Query("select * from online_action_stack_table where isSynced = 0 and type = 1 and noteId = :noteId order by createdAtUnix asc")
    List<OnlineActionStackModel> getUnSyncedEditActionByNoteId(String noteId);

    @Query("select * from online_action_stack_table where isSynced = 0 and type = 1 order by createdAtUnix asc")
    List<OnlineActionStackModel> getUnSyncedEditAction();
}
