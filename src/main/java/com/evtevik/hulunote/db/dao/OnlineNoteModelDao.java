package com.evtevik.hulunote.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.evtevik.hulunote.db.modal.OnlineNoteModel;

import java.util.List;

/**
 * Local copy of the note list, keyed by note id.
 */
@Dao
public interface OnlineNoteModelDao {
    /**
     * REPLACE: a note already stored under the same id is overwritten by the newer copy.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(OnlineNoteModel note);

    @Query("delete from online_note_table")
    void deleteAll();

    /**
     * Null when no note has this id.
     */
    @Query("select * from online_note_table where id = :id")
    OnlineNoteModel getNoteById(String id);

    @Query("select * from online_note_table")
    List<OnlineNoteModel> getAllNotes();

    @Query("select count(*) from online_note_table")
    Long getCount();
}
