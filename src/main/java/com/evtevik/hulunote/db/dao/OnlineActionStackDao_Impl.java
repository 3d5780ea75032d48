/*
 * Runs the action-stack queries against a Room database through prepared SQLite statements. The
 * constructor prepares an insert adapter, an update adapter and two shared delete statements once,
 * and each write method runs one of them inside its own transaction. The three read methods follow
 * one pattern: bind arguments to a pooled query, resolve column indexes by name, copy each cursor
 * row into a new OnlineActionStackModel, then close the cursor and release the query in a finally
 * block. Boolean and nullable columns are converted the same way in both directions, so a row
 * written here reads back with the same values.
 */
package com.evtevik.hulunote.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evtevik.hulunote.db.modal.OnlineActionStackModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OnlineActionStackDao_Impl implements OnlineActionStackDao {
  // Database every statement here runs against; its transactions wrap all four writes.
  private final RoomDatabase __db;

  // Turns a model into the seven bound parameters of the INSERT; Room reuses the compiled
  // statement across calls.
  private final EntityInsertionAdapter<OnlineActionStackModel> __insertionAdapterOfOnlineActionStackModel;

  // Binds a model to the UPDATE, which needs eight parameters because the id appears both in SET
  // and in WHERE.
  private final EntityDeletionOrUpdateAdapter<OnlineActionStackModel> __updateAdapterOfOnlineActionStackModel;

  // Shared statements are compiled once and handed out by acquire; each must be given back by
  // release after use.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSyncedAction;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllAction;

  // All four objects are bound to the database passed in and are reused on every call.
  public OnlineActionStackDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOnlineActionStackModel = new EntityInsertionAdapter<OnlineActionStackModel>(__db) {
      @Override
      public String createQuery() {
        // Placeholder positions 1 to 7 follow the column order listed here, and bind below must
        // use the same numbering.
        return "INSERT OR ABORT INTO `online_action_stack_table` (`id`,`isSynced`,`type`,`noteId`,`actionContentJson`,`createdAtUnix`,`updatedAtUnix`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OnlineActionStackModel value) {
        // Nullable fields bind SQL NULL instead of going through bindString, which does not accept
        // null.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        final int _tmp;
        // isSynced is stored as 1 or 0, the values that the isSynced = 1 and isSynced = 0 filters
        // in this DAO test for.
        _tmp = value.isSynced() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        // type is a primitive int, so it is bound directly with no null branch.
        stmt.bindLong(3, value.getType());
        if (value.getNoteId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNoteId());
        }
        if (value.getActionContentJson() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getActionContentJson());
        }
        // Timestamps are nullable Longs; a null createdAtUnix is stored as NULL, which SQLite
        // sorts before all numbers in the ascending reads.
        if (value.getCreatedAtUnix() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getCreatedAtUnix());
        }
        if (value.getUpdatedAtUnix() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getUpdatedAtUnix());
        }
      }
    };
    this.__updateAdapterOfOnlineActionStackModel = new EntityDeletionOrUpdateAdapter<OnlineActionStackModel>(__db) {
      @Override
      public String createQuery() {
        // The row is found by the model's current id, and id is rewritten with that same value, so
        // the update does not move a row to a new id.
        return "UPDATE OR ABORT `online_action_stack_table` SET `id` = ?,`isSynced` = ?,`type` = ?,`noteId` = ?,`actionContentJson` = ?,`createdAtUnix` = ?,`updatedAtUnix` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OnlineActionStackModel value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        final int _tmp;
        _tmp = value.isSynced() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        stmt.bindLong(3, value.getType());
        if (value.getNoteId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNoteId());
        }
        if (value.getActionContentJson() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getActionContentJson());
        }
        if (value.getCreatedAtUnix() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getCreatedAtUnix());
        }
        if (value.getUpdatedAtUnix() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getUpdatedAtUnix());
        }
        // Parameter 8 feeds WHERE id = ?; a model whose id matches no row updates nothing and
        // raises no error, and a null id matches no row because id = NULL is never true.
        if (value.getId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAllSyncedAction = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from online_action_stack_table where isSynced = 1";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllAction = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from online_action_stack_table";
        return _query;
      }
    };
  }

  @Override
  public void insertActionStack(final OnlineActionStackModel actionStackModel) {
    // Throws if called inside a suspending Room transaction, where this blocking form is not
    // allowed.
    __db.assertNotSuspendingTransaction();
    // If the insert throws, as it does when ABORT rejects a conflicting row,
    // setTransactionSuccessful is skipped and endTransaction rolls the transaction back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfOnlineActionStackModel.insert(actionStackModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateActionStack(final OnlineActionStackModel actionStackModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed; the count is dropped here, so callers cannot
      // tell whether any row matched.
      __updateAdapterOfOnlineActionStackModel.handle(actionStackModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllSyncedAction() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the finally block after
    // endTransaction, so it returns to the pool even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSyncedAction.acquire();
    __db.beginTransaction();
    try {
      // Removes only rows whose isSynced is 1; unsynced actions stay for later reads.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllSyncedAction.release(_stmt);
    }
  }

  @Override
  public void deleteAllAction() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllAction.acquire();
    __db.beginTransaction();
    try {
      // Clears the whole table, synced and unsynced rows alike.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllAction.release(_stmt);
    }
  }

  @Override
  public List<OnlineActionStackModel> getUnSyncedActionByType(final int type) {
    // The SQL from the interface, with :type replaced by a ? placeholder that is bound below.
    final String _sql = "select * from online_action_stack_table where isSynced = 0 and type = ? order by createdAtUnix asc";
    // Takes a pooled query object sized for one argument; it must be released, which the finally
    // block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    // The false flag reads from the live cursor instead of copying it into memory first, and the
    // null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; a missing column throws
      // IllegalArgumentException instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "isSynced");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
      final int _cursorIndexOfActionContentJson = CursorUtil.getColumnIndexOrThrow(_cursor, "actionContentJson");
      final int _cursorIndexOfCreatedAtUnix = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAtUnix");
      final int _cursorIndexOfUpdatedAtUnix = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAtUnix");
      // Sized from the row count, so the list need not grow while rows are added.
      final List<OnlineActionStackModel> _result = new ArrayList<OnlineActionStackModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OnlineActionStackModel _item;
        _item = new OnlineActionStackModel();
        // Each nullable column is checked with isNull first, so a NULL id, note, content or
        // timestamp becomes a Java null.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.setId(null);
        } else {
          _item.setId(_cursor.getString(_cursorIndexOfId));
        }
        final boolean _tmpIsSynced;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSynced);
        // Any nonzero stored value reads as true; e.g. 1 gives true and 0 gives false.
        _tmpIsSynced = _tmp != 0;
        _item.setSynced(_tmpIsSynced);
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        if (_cursor.isNull(_cursorIndexOfNoteId)) {
          _item.setNoteId(null);
        } else {
          _item.setNoteId(_cursor.getString(_cursorIndexOfNoteId));
        }
        if (_cursor.isNull(_cursorIndexOfActionContentJson)) {
          _item.setActionContentJson(null);
        } else {
          _item.setActionContentJson(_cursor.getString(_cursorIndexOfActionContentJson));
        }
        if (_cursor.isNull(_cursorIndexOfCreatedAtUnix)) {
          _item.setCreatedAtUnix(null);
        } else {
          _item.setCreatedAtUnix(_cursor.getLong(_cursorIndexOfCreatedAtUnix));
        }
        if (_cursor.isNull(_cursorIndexOfUpdatedAtUnix)) {
          _item.setUpdatedAtUnix(null);
        } else {
          _item.setUpdatedAtUnix(_cursor.getLong(_cursorIndexOfUpdatedAtUnix));
        }
        _result.add(_item);
      }
      // With no matching rows the result is an empty list, never null.
      return _result;
    } finally {
      // Runs even when mapping throws, so the cursor is closed and the pooled query handed back on
      // every path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<OnlineActionStackModel> getUnSyncedEditActionByNoteId(final String noteId) {
    // Edit actions are type 1, fixed in the SQL; only noteId is a parameter.
    final String _sql = "select * from online_action_stack_table where isSynced = 0 and type = 1 and noteId = ? order by createdAtUnix asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null noteId is bound as NULL; noteId = NULL is never true in SQL, so the result is then
    // empty.
    if (noteId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, noteId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "isSynced");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
      final int _cursorIndexOfActionContentJson = CursorUtil.getColumnIndexOrThrow(_cursor, "actionContentJson");
      final int _cursorIndexOfCreatedAtUnix = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAtUnix");
      final int _cursorIndexOfUpdatedAtUnix = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAtUnix");
      final List<OnlineActionStackModel> _result = new ArrayList<OnlineActionStackModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OnlineActionStackModel _item;
        _item = new OnlineActionStackModel();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.setId(null);
        } else {
          _item.setId(_cursor.getString(_cursorIndexOfId));
        }
        final boolean _tmpIsSynced;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSynced);
        _tmpIsSynced = _tmp != 0;
        _item.setSynced(_tmpIsSynced);
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        if (_cursor.isNull(_cursorIndexOfNoteId)) {
          _item.setNoteId(null);
        } else {
          _item.setNoteId(_cursor.getString(_cursorIndexOfNoteId));
        }
        if (_cursor.isNull(_cursorIndexOfActionContentJson)) {
          _item.setActionContentJson(null);
        } else {
          _item.setActionContentJson(_cursor.getString(_cursorIndexOfActionContentJson));
        }
        if (_cursor.isNull(_cursorIndexOfCreatedAtUnix)) {
          _item.setCreatedAtUnix(null);
        } else {
          _item.setCreatedAtUnix(_cursor.getLong(_cursorIndexOfCreatedAtUnix));
        }
        if (_cursor.isNull(_cursorIndexOfUpdatedAtUnix)) {
          _item.setUpdatedAtUnix(null);
        } else {
          _item.setUpdatedAtUnix(_cursor.getLong(_cursorIndexOfUpdatedAtUnix));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<OnlineActionStackModel> getUnSyncedEditAction() {
    final String _sql = "select * from online_action_stack_table where isSynced = 0 and type = 1 order by createdAtUnix asc";
    // Zero arguments, since type = 1 and isSynced = 0 are written into the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same row mapping as the other two reads; a change to the table's columns has to be made in
      // all three copies and in both bind methods.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "isSynced");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
      final int _cursorIndexOfActionContentJson = CursorUtil.getColumnIndexOrThrow(_cursor, "actionContentJson");
      final int _cursorIndexOfCreatedAtUnix = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAtUnix");
      final int _cursorIndexOfUpdatedAtUnix = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAtUnix");
      final List<OnlineActionStackModel> _result = new ArrayList<OnlineActionStackModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OnlineActionStackModel _item;
        _item = new OnlineActionStackModel();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.setId(null);
        } else {
          _item.setId(_cursor.getString(_cursorIndexOfId));
        }
        final boolean _tmpIsSynced;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSynced);
        _tmpIsSynced = _tmp != 0;
        _item.setSynced(_tmpIsSynced);
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        if (_cursor.isNull(_cursorIndexOfNoteId)) {
          _item.setNoteId(null);
        } else {
          _item.setNoteId(_cursor.getString(_cursorIndexOfNoteId));
        }
        if (_cursor.isNull(_cursorIndexOfActionContentJson)) {
          _item.setActionContentJson(null);
        } else {
          _item.setActionContentJson(_cursor.getString(_cursorIndexOfActionContentJson));
        }
        if (_cursor.isNull(_cursorIndexOfCreatedAtUnix)) {
          _item.setCreatedAtUnix(null);
        } else {
          _item.setCreatedAtUnix(_cursor.getLong(_cursorIndexOfCreatedAtUnix));
        }
        if (_cursor.isNull(_cursorIndexOfUpdatedAtUnix)) {
          _item.setUpdatedAtUnix(null);
        } else {
          _item.setUpdatedAtUnix(_cursor.getLong(_cursorIndexOfUpdatedAtUnix));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns no classes: every column here maps to a String, int, boolean or Long without a type
  // converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
