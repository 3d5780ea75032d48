/*
 * Stores, deletes and reads OnlineNavModel rows in the online_nav_table SQLite table through a
 * Room database handle. Writes go through one insertion adapter and six reusable DELETE statements
 * built in the constructor, and each write runs in its own transaction that commits only if the
 * statement finishes without throwing. Reads take a pooled query, bind at most one argument, walk
 * the cursor, and copy each of the fifteen columns into a fresh OnlineNavModel. Along the way SQL
 * NULL becomes Java null and the integer flags become Booleans. Every method closes its cursor and
 * hands back its pooled or shared statement in a finally block, so both are released even when a
 * step throws.
 */
package com.evtevik.hulunote.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evtevik.hulunote.db.modal.OnlineNavModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Silences unchecked-cast and deprecated-API warnings for the whole class; it has no effect at run
 * time.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class OnlineNavModelDao_Impl implements OnlineNavModelDao {
  // The single database every statement, query and transaction in this class runs against; each
  // write opens and closes its own transaction on it.
  private final RoomDatabase __db;

  // Prepares, binds and runs the INSERT for one model; it keeps one compiled statement tied to
  // __db and reuses it across calls to insert.
  private final EntityInsertionAdapter<OnlineNavModel> __insertionAdapterOfOnlineNavModel;

  // Each SharedSQLiteStatement field holds one DELETE that acquire() hands out and release() takes
  // back, so repeated calls reuse the compiled SQL instead of preparing it again every time.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Deletes by id; its single placeholder is bound afresh on every call to deleteById.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  // Deletes rows whose isDelete column holds exactly the integer 1.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllDeleted;

  // Deletes rows whose isQuickTemp column holds exactly the integer 1.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllQuickTemp;

  // Deletes every row of one note; its single placeholder takes the note id.
  private final SharedSQLiteStatement __preparedStmtOfDeleteNoteNavs;

  // Deletes rows whose content is exactly the text ROOT.
  private final SharedSQLiteStatement __preparedStmtOfDebugDeleteAllRoot;

  // Only stores the database and builds the statement holders. No SQL is compiled yet, because
  // each holder prepares its query the first time it is acquired, so constructing this class does
  // not touch the database.
  public OnlineNavModelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOnlineNavModel = new EntityInsertionAdapter<OnlineNavModel>(__db) {
      @Override
      public String createQuery() {
        // The fifteen placeholders are filled by position in bind below, so this column list and
        // the index used for each field there must stay in step. Adding a column means appending
        // it here and binding it at the next free position. OR ABORT makes a constraint failure,
        // such as a clash on a unique column, throw and undo this one statement.
        return "INSERT OR ABORT INTO `online_nav_table` (`id`,`noteId`,`accountId`,`content`,`contentHtml`,`isDelete`,`isDisplay`,`isPublic`,`isQuickTemp`,`parentId`,`sameDeepOrder`,`createdAtUnix`,`updatedAtUnix`,`properties`,`remindAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies every field of value onto the statement by position. It binds SQL NULL wherever a
      // getter returns null, so an absent value stays distinct from zero, false or an empty string
      // when read back.
      @Override
      public void bind(SupportSQLiteStatement stmt, OnlineNavModel value) {
        // Position 1 is id. A null id is written as NULL rather than skipped, so whether such a
        // row is accepted depends only on the table's constraints. Passing a null value itself
        // throws NullPointerException at this first getter call.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getNoteId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNoteId());
        }
        if (value.getAccountId() == null) {
          stmt.bindNull(3);
        } else {
          // accountId is a boxed Long; bindLong unboxes it only after the null check, so a null
          // never reaches the unboxing.
          stmt.bindLong(3, value.getAccountId());
        }
        if (value.getContent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContent());
        }
        if (value.getContentHtml() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getContentHtml());
        }
        // The four flag columns are stored as integers: null stays NULL, true becomes 1 and false
        // becomes 0. For example, getDelete() returning false binds 0 at position 6, which is the
        // value the isDelete = 0 filter in searchNavsByParentId selects.
        final Integer _tmp;
        if (value.getDelete() == null) {
          _tmp = null;
        } else {
          _tmp = value.getDelete() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        final Integer _tmp_1;
        // Same 1/0/NULL encoding for isDisplay at position 7.
        if (value.getDisplay() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getDisplay() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_1);
        }
        final Integer _tmp_2;
        // Same encoding for isPublic at position 8.
        if (value.getPublic() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getPublic() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_2);
        }
        final Integer _tmp_3;
        // Same encoding for isQuickTemp at position 9. A true here stores 1, the value
        // deleteAllQuickTemp matches.
        if (value.getQuickTemp() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.getQuickTemp() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_3);
        }
        // parentId at position 10 links this row to its parent; searchNavsByParentId reads
        // children back through this column.
        if (value.getParentId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getParentId());
        }
        // sameDeepOrder is a Double bound as a REAL, and searchNavsByParentId sorts siblings by
        // it. A value of 1.5 therefore sorts between siblings at 1.0 and 2.0 without either of
        // them changing.
        if (value.getSameDeepOrder() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.getSameDeepOrder());
        }
        // createdAtUnix at position 12 is the sort key for getHasRemind and getHasTodoNavs, newest
        // first.
        if (value.getCreatedAtUnix() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getCreatedAtUnix());
        }
        if (value.getUpdatedAtUnix() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getUpdatedAtUnix());
        }
        // properties is stored as one opaque string; nothing in this class parses it.
        if (value.getProperties() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getProperties());
        }
        // remindAt is stored as text, and getRemindAt finds rows by exact string equality. A
        // reminder saved with a different format or spacing than the lookup value is not found.
        if (value.getRemindAt() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getRemindAt());
        }
      }
    };
    // A DELETE with no WHERE clause, so it empties the whole table whatever the rows' flags.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from online_nav_table";
        return _query;
      }
    };
    // The single placeholder is bound to the id in deleteById before each run.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from online_nav_table where id = ?";
        return _query;
      }
    };
    // Matches only the integer 1. Rows whose isDelete is 0 or NULL are kept.
    this.__preparedStmtOfDeleteAllDeleted = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from online_nav_table where isDelete = 1";
        return _query;
      }
    };
    // Matches only the integer 1. Rows whose isQuickTemp is 0 or NULL survive.
    this.__preparedStmtOfDeleteAllQuickTemp = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from online_nav_table where isQuickTemp = 1";
        return _query;
      }
    };
    // The placeholder takes the note id in deleteNoteNavs.
    this.__preparedStmtOfDeleteNoteNavs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from online_nav_table where noteId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDebugDeleteAllRoot = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The = comparison uses SQLite's default case-sensitive collation, so rows whose content
        // is root or ROOT with extra spaces are left alone.
        final String _query = "DELETE from online_nav_table where content = 'ROOT'";
        return _query;
      }
    };
  }

  // Inserts one row inside a transaction. If the adapter throws, for example on an OR ABORT
  // constraint conflict, setTransactionSuccessful is skipped. endTransaction then rolls the insert
  // back before the exception reaches the caller.
  @Override
  public void insert(final OnlineNavModel nav) {
    // Throws IllegalStateException when a suspending transaction is open on this database but the
    // current thread is not inside it. Every method in this class runs this check before touching
    // the database.
    __db.assertNotSuspendingTransaction();
    // If the caller already holds a transaction on this thread, this one nests inside it. The row
    // then becomes permanent only when the outer transaction commits.
    __db.beginTransaction();
    try {
      __insertionAdapterOfOnlineNavModel.insert(nav);
      // Without this mark, endTransaction would roll the insert back even though no exception was
      // thrown.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both the normal and the exceptional path, so the transaction is never left open on
      // __db.
      __db.endTransaction();
    }
  }

  // Removes every row in one statement. The count returned by executeUpdateDelete is dropped, so
  // the caller cannot tell how many rows, if any, were deleted.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released in finally after it
    // ends, so it returns to its holder even when the delete throws. Releasing it earlier would
    // let another caller reuse it mid-run.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Deleting from an empty table succeeds and simply affects zero rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // A null id is bound as NULL, and because id = NULL is never true in SQL, the call then deletes
  // nothing and raises no error. Deleting an id that is not present is likewise a silent no-op.
  @Override
  public void deleteById(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    // Index 1 is the only placeholder. Binding it on every call replaces whatever value the
    // previous call left on the reused statement.
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  // Purges rows flagged isDelete = 1, the value insert writes for true. Rows flagged false or left
  // NULL stay. A row holding some other nonzero value, such as 2, reads back as true in the query
  // methods yet is not matched by this delete.
  @Override
  public void deleteAllDeleted() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllDeleted.acquire();
    __db.beginTransaction();
    try {
      // Affected-row count is discarded here too; a table with no flagged rows is left unchanged
      // without error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllDeleted.release(_stmt);
    }
  }

  // Removes rows whose isQuickTemp is exactly 1, following the same transaction, acquire and
  // release order as deleteAll.
  @Override
  public void deleteAllQuickTemp() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllQuickTemp.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllQuickTemp.release(_stmt);
    }
  }

  // Removes every row belonging to one note. A null noteId binds NULL and matches nothing, so rows
  // whose noteId column is NULL cannot be removed through this method.
  @Override
  public void deleteNoteNavs(final String noteId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNoteNavs.acquire();
    int _argIndex = 1;
    if (noteId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, noteId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteNoteNavs.release(_stmt);
    }
  }

  // Removes rows whose content equals ROOT. It runs inside its own transaction like the other
  // deletes, and does not check any other column.
  @Override
  public void debugDeleteAllRoot() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDebugDeleteAllRoot.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDebugDeleteAllRoot.release(_stmt);
    }
  }

  // Looks up one row by id and returns null when none matches, including when navId is null, since
  // id = NULL matches nothing. If several rows share the id, only the first row the cursor yields
  // is mapped. The query has no ORDER BY, so SQLite decides which row that is.
  @Override
  public OnlineNavModel getNavById(final String navId) {
    final String _sql = "SELECT * from online_nav_table where id = ?";
    // Takes a query object from a shared pool sized for one argument. It must go back through
    // release, which the finally block does after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (navId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, navId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query on __db with no cancellation signal. The cursor it returns must be closed,
    // which the finally block guarantees.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before any row is read. getColumnIndexOrThrow
      // throws IllegalArgumentException if a name is absent, so a renamed column fails here rather
      // than part way through mapping a row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfContentHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "contentHtml");
      final int _cursorIndexOfDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
      final int _cursorIndexOfDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisplay");
      final int _cursorIndexOfPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "isPublic");
      final int _cursorIndexOfQuickTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "isQuickTemp");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfSameDeepOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sameDeepOrder");
      final int _cursorIndexOfCreatedAtUnix = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAtUnix");
      final int _cursorIndexOfUpdatedAtUnix = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAtUnix");
      final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
      final int _cursorIndexOfRemindAt = CursorUtil.getColumnIndexOrThrow(_cursor, "remindAt");
      final OnlineNavModel _result;
      // moveToFirst returns false on an empty result, which selects the null branch below.
      // Otherwise only this first row is read.
      if(_cursor.moveToFirst()) {
        _result = new OnlineNavModel();
        final String _tmpId;
        // Each column checks isNull first. getLong, getInt and getDouble would otherwise turn NULL
        // into 0 or 0.0 and lose the difference between an absent value and a real zero.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpNoteId;
        if (_cursor.isNull(_cursorIndexOfNoteId)) {
          _tmpNoteId = null;
        } else {
          _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
        }
        _result.setNoteId(_tmpNoteId);
        final Long _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          // accountId comes back as a Long and is boxed, so a stored NULL reaches the model as
          // null rather than 0.
          _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
        }
        _result.setAccountId(_tmpAccountId);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _result.setContent(_tmpContent);
        final String _tmpContentHtml;
        if (_cursor.isNull(_cursorIndexOfContentHtml)) {
          _tmpContentHtml = null;
        } else {
          _tmpContentHtml = _cursor.getString(_cursorIndexOfContentHtml);
        }
        _result.setContentHtml(_tmpContentHtml);
        // Flags are decoded in two steps: first read as a nullable Integer, then mapped to a
        // Boolean in which any nonzero value means true. A stored 1 gives true, 0 gives false,
        // NULL stays null, and a stored 5 would also read as true.
        final Boolean _tmpDelete;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfDelete)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfDelete);
        }
        // This is the inverse of the encoding in bind, so a model written by insert and read back
        // here keeps the same flag values, null included.
        _tmpDelete = _tmp == null ? null : _tmp != 0;
        _result.setDelete(_tmpDelete);
        final Boolean _tmpDisplay;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDisplay)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfDisplay);
        }
        _tmpDisplay = _tmp_1 == null ? null : _tmp_1 != 0;
        _result.setDisplay(_tmpDisplay);
        final Boolean _tmpPublic;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfPublic)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfPublic);
        }
        _tmpPublic = _tmp_2 == null ? null : _tmp_2 != 0;
        _result.setPublic(_tmpPublic);
        final Boolean _tmpQuickTemp;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfQuickTemp)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfQuickTemp);
        }
        _tmpQuickTemp = _tmp_3 == null ? null : _tmp_3 != 0;
        _result.setQuickTemp(_tmpQuickTemp);
        final String _tmpParentId;
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmpParentId = null;
        } else {
          _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
        }
        _result.setParentId(_tmpParentId);
        final Double _tmpSameDeepOrder;
        if (_cursor.isNull(_cursorIndexOfSameDeepOrder)) {
          _tmpSameDeepOrder = null;
        } else {
          // sameDeepOrder is read back as a double, matching the REAL bound by bind, so fractional
          // positions such as 1.5 come back unchanged.
          _tmpSameDeepOrder = _cursor.getDouble(_cursorIndexOfSameDeepOrder);
        }
        _result.setSameDeepOrder(_tmpSameDeepOrder);
        final Long _tmpCreatedAtUnix;
        if (_cursor.isNull(_cursorIndexOfCreatedAtUnix)) {
          _tmpCreatedAtUnix = null;
        } else {
          _tmpCreatedAtUnix = _cursor.getLong(_cursorIndexOfCreatedAtUnix);
        }
        _result.setCreatedAtUnix(_tmpCreatedAtUnix);
        final Long _tmpUpdatedAtUnix;
        if (_cursor.isNull(_cursorIndexOfUpdatedAtUnix)) {
          _tmpUpdatedAtUnix = null;
        } else {
          _tmpUpdatedAtUnix = _cursor.getLong(_cursorIndexOfUpdatedAtUnix);
        }
        _result.setUpdatedAtUnix(_tmpUpdatedAtUnix);
        final String _tmpProperties;
        if (_cursor.isNull(_cursorIndexOfProperties)) {
          _tmpProperties = null;
        } else {
          _tmpProperties = _cursor.getString(_cursorIndexOfProperties);
        }
        _result.setProperties(_tmpProperties);
        final String _tmpRemindAt;
        if (_cursor.isNull(_cursorIndexOfRemindAt)) {
          _tmpRemindAt = null;
        } else {
          _tmpRemindAt = _cursor.getString(_cursorIndexOfRemindAt);
        }
        _result.setRemindAt(_tmpRemindAt);
      } else {
        // No matching row: the caller receives null, not an empty model, and must check for it.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, so the query object goes back to
      // the pool only after nothing reads from it.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row whose noteId equals the argument, in whatever order SQLite scans them, since
  // there is no ORDER BY. Soft-deleted rows are included. An unknown or null noteId gives an empty
  // list, never null.
  @Override
  public List<OnlineNavModel> getNoteNavs(final String noteId) {
    final String _sql = "SELECT * from online_nav_table where noteId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (noteId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, noteId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfContentHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "contentHtml");
      final int _cursorIndexOfDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
      final int _cursorIndexOfDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisplay");
      final int _cursorIndexOfPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "isPublic");
      final int _cursorIndexOfQuickTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "isQuickTemp");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfSameDeepOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sameDeepOrder");
      final int _cursorIndexOfCreatedAtUnix = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAtUnix");
      final int _cursorIndexOfUpdatedAtUnix = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAtUnix");
      final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
      final int _cursorIndexOfRemindAt = CursorUtil.getColumnIndexOrThrow(_cursor, "remindAt");
      // The list is presized to the cursor's row count. moveToNext then starts from before the
      // first row and visits each row exactly once, ending when it returns false.
      final List<OnlineNavModel> _result = new ArrayList<OnlineNavModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OnlineNavModel _item;
        // A fresh model for each row, so the items are independent objects. The field-by-field
        // mapping below matches the one in getNavById.
        _item = new OnlineNavModel();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpNoteId;
        if (_cursor.isNull(_cursorIndexOfNoteId)) {
          _tmpNoteId = null;
        } else {
          _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
        }
        _item.setNoteId(_tmpNoteId);
        final Long _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
        }
        _item.setAccountId(_tmpAccountId);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _item.setContent(_tmpContent);
        final String _tmpContentHtml;
        if (_cursor.isNull(_cursorIndexOfContentHtml)) {
          _tmpContentHtml = null;
        } else {
          _tmpContentHtml = _cursor.getString(_cursorIndexOfContentHtml);
        }
        _item.setContentHtml(_tmpContentHtml);
        final Boolean _tmpDelete;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfDelete)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfDelete);
        }
        // Same nonzero-means-true decoding as in getNavById, so soft-deleted rows reach the caller
        // with getDelete() true and must be filtered there if unwanted.
        _tmpDelete = _tmp == null ? null : _tmp != 0;
        _item.setDelete(_tmpDelete);
        final Boolean _tmpDisplay;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDisplay)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfDisplay);
        }
        _tmpDisplay = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.setDisplay(_tmpDisplay);
        final Boolean _tmpPublic;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfPublic)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfPublic);
        }
        _tmpPublic = _tmp_2 == null ? null : _tmp_2 != 0;
        _item.setPublic(_tmpPublic);
        final Boolean _tmpQuickTemp;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfQuickTemp)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfQuickTemp);
        }
        _tmpQuickTemp = _tmp_3 == null ? null : _tmp_3 != 0;
        _item.setQuickTemp(_tmpQuickTemp);
        final String _tmpParentId;
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmpParentId = null;
        } else {
          _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
        }
        _item.setParentId(_tmpParentId);
        final Double _tmpSameDeepOrder;
        if (_cursor.isNull(_cursorIndexOfSameDeepOrder)) {
          _tmpSameDeepOrder = null;
        } else {
          _tmpSameDeepOrder = _cursor.getDouble(_cursorIndexOfSameDeepOrder);
        }
        _item.setSameDeepOrder(_tmpSameDeepOrder);
        final Long _tmpCreatedAtUnix;
        if (_cursor.isNull(_cursorIndexOfCreatedAtUnix)) {
          _tmpCreatedAtUnix = null;
        } else {
          _tmpCreatedAtUnix = _cursor.getLong(_cursorIndexOfCreatedAtUnix);
        }
        _item.setCreatedAtUnix(_tmpCreatedAtUnix);
        final Long _tmpUpdatedAtUnix;
        if (_cursor.isNull(_cursorIndexOfUpdatedAtUnix)) {
          _tmpUpdatedAtUnix = null;
        } else {
          _tmpUpdatedAtUnix = _cursor.getLong(_cursorIndexOfUpdatedAtUnix);
        }
        _item.setUpdatedAtUnix(_tmpUpdatedAtUnix);
        final String _tmpProperties;
        if (_cursor.isNull(_cursorIndexOfProperties)) {
          _tmpProperties = null;
        } else {
          _tmpProperties = _cursor.getString(_cursorIndexOfProperties);
        }
        _item.setProperties(_tmpProperties);
        final String _tmpRemindAt;
        if (_cursor.isNull(_cursorIndexOfRemindAt)) {
          _tmpRemindAt = null;
        } else {
          _tmpRemindAt = _cursor.getString(_cursorIndexOfRemindAt);
        }
        _item.setRemindAt(_tmpRemindAt);
        // Items are appended in cursor order, so the list keeps the row order SQLite returned.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Loads the whole table into memory with no WHERE clause, so soft-deleted and quick-temp rows
  // are included. An empty table gives an empty list. Memory use grows with the number of rows,
  // since every row becomes a model before the method returns.
  @Override
  public List<OnlineNavModel> getAllNavs() {
    final String _sql = "SELECT * from online_nav_table";
    // The argument count is 0 because this SQL has no placeholders, so nothing is bound before the
    // query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfContentHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "contentHtml");
      final int _cursorIndexOfDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
      final int _cursorIndexOfDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisplay");
      final int _cursorIndexOfPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "isPublic");
      final int _cursorIndexOfQuickTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "isQuickTemp");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfSameDeepOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sameDeepOrder");
      final int _cursorIndexOfCreatedAtUnix = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAtUnix");
      final int _cursorIndexOfUpdatedAtUnix = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAtUnix");
      final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
      final int _cursorIndexOfRemindAt = CursorUtil.getColumnIndexOrThrow(_cursor, "remindAt");
      // getCount is called before the loop, so the full result size is known when the list is
      // created.
      final List<OnlineNavModel> _result = new ArrayList<OnlineNavModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OnlineNavModel _item;
        _item = new OnlineNavModel();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpNoteId;
        if (_cursor.isNull(_cursorIndexOfNoteId)) {
          _tmpNoteId = null;
        } else {
          _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
        }
        _item.setNoteId(_tmpNoteId);
        final Long _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
        }
        _item.setAccountId(_tmpAccountId);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _item.setContent(_tmpContent);
        final String _tmpContentHtml;
        if (_cursor.isNull(_cursorIndexOfContentHtml)) {
          _tmpContentHtml = null;
        } else {
          _tmpContentHtml = _cursor.getString(_cursorIndexOfContentHtml);
        }
        _item.setContentHtml(_tmpContentHtml);
        final Boolean _tmpDelete;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfDelete)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfDelete);
        }
        _tmpDelete = _tmp == null ? null : _tmp != 0;
        _item.setDelete(_tmpDelete);
        final Boolean _tmpDisplay;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDisplay)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfDisplay);
        }
        _tmpDisplay = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.setDisplay(_tmpDisplay);
        final Boolean _tmpPublic;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfPublic)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfPublic);
        }
        _tmpPublic = _tmp_2 == null ? null : _tmp_2 != 0;
        _item.setPublic(_tmpPublic);
        final Boolean _tmpQuickTemp;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfQuickTemp)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfQuickTemp);
        }
        _tmpQuickTemp = _tmp_3 == null ? null : _tmp_3 != 0;
        _item.setQuickTemp(_tmpQuickTemp);
        final String _tmpParentId;
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmpParentId = null;
        } else {
          _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
        }
        _item.setParentId(_tmpParentId);
        final Double _tmpSameDeepOrder;
        if (_cursor.isNull(_cursorIndexOfSameDeepOrder)) {
          _tmpSameDeepOrder = null;
        } else {
          _tmpSameDeepOrder = _cursor.getDouble(_cursorIndexOfSameDeepOrder);
        }
        _item.setSameDeepOrder(_tmpSameDeepOrder);
        final Long _tmpCreatedAtUnix;
        if (_cursor.isNull(_cursorIndexOfCreatedAtUnix)) {
          _tmpCreatedAtUnix = null;
        } else {
          _tmpCreatedAtUnix = _cursor.getLong(_cursorIndexOfCreatedAtUnix);
        }
        _item.setCreatedAtUnix(_tmpCreatedAtUnix);
        final Long _tmpUpdatedAtUnix;
        if (_cursor.isNull(_cursorIndexOfUpdatedAtUnix)) {
          _tmpUpdatedAtUnix = null;
        } else {
          _tmpUpdatedAtUnix = _cursor.getLong(_cursorIndexOfUpdatedAtUnix);
        }
        _item.setUpdatedAtUnix(_tmpUpdatedAtUnix);
        final String _tmpProperties;
        if (_cursor.isNull(_cursorIndexOfProperties)) {
          _tmpProperties = null;
        } else {
          _tmpProperties = _cursor.getString(_cursorIndexOfProperties);
        }
        _item.setProperties(_tmpProperties);
        final String _tmpRemindAt;
        if (_cursor.isNull(_cursorIndexOfRemindAt)) {
          _tmpRemindAt = null;
        } else {
          _tmpRemindAt = _cursor.getString(_cursorIndexOfRemindAt);
        }
        _item.setRemindAt(_tmpRemindAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Matches content with SQL LIKE, using keyword exactly as given, with no wildcards added. The
  // keyword abc finds only rows whose whole content is abc, while %abc% finds it anywhere. ASCII
  // letters compare case-insensitively, and any percent or underscore inside keyword acts as a
  // wildcard. A null keyword makes LIKE yield NULL, so the list is empty.
  @Override
  public List<OnlineNavModel> searchNavs(final String keyword) {
    final String _sql = "SELECT * from online_nav_table where content like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The keyword goes in as a bound parameter, so quotes in it are treated as text, not SQL.
      // Only the LIKE wildcards keep a special meaning.
      _statement.bindString(_argIndex, keyword);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfContentHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "contentHtml");
      final int _cursorIndexOfDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
      final int _cursorIndexOfDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisplay");
      final int _cursorIndexOfPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "isPublic");
      final int _cursorIndexOfQuickTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "isQuickTemp");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfSameDeepOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sameDeepOrder");
      final int _cursorIndexOfCreatedAtUnix = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAtUnix");
      final int _cursorIndexOfUpdatedAtUnix = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAtUnix");
      final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
      final int _cursorIndexOfRemindAt = CursorUtil.getColumnIndexOrThrow(_cursor, "remindAt");
      // Rows are returned in scan order; callers that need a particular order must sort the list
      // themselves.
      final List<OnlineNavModel> _result = new ArrayList<OnlineNavModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OnlineNavModel _item;
        _item = new OnlineNavModel();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpNoteId;
        if (_cursor.isNull(_cursorIndexOfNoteId)) {
          _tmpNoteId = null;
        } else {
          _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
        }
        _item.setNoteId(_tmpNoteId);
        final Long _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
        }
        _item.setAccountId(_tmpAccountId);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _item.setContent(_tmpContent);
        final String _tmpContentHtml;
        if (_cursor.isNull(_cursorIndexOfContentHtml)) {
          _tmpContentHtml = null;
        } else {
          _tmpContentHtml = _cursor.getString(_cursorIndexOfContentHtml);
        }
        _item.setContentHtml(_tmpContentHtml);
        final Boolean _tmpDelete;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfDelete)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfDelete);
        }
        // Deleted rows are not filtered by this search; their decoded flag is left on each item
        // for the caller to check.
        _tmpDelete = _tmp == null ? null : _tmp != 0;
        _item.setDelete(_tmpDelete);
        final Boolean _tmpDisplay;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDisplay)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfDisplay);
        }
        _tmpDisplay = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.setDisplay(_tmpDisplay);
        final Boolean _tmpPublic;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfPublic)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfPublic);
        }
        _tmpPublic = _tmp_2 == null ? null : _tmp_2 != 0;
        _item.setPublic(_tmpPublic);
        final Boolean _tmpQuickTemp;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfQuickTemp)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfQuickTemp);
        }
        _tmpQuickTemp = _tmp_3 == null ? null : _tmp_3 != 0;
        _item.setQuickTemp(_tmpQuickTemp);
        final String _tmpParentId;
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmpParentId = null;
        } else {
          _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
        }
        _item.setParentId(_tmpParentId);
        final Double _tmpSameDeepOrder;
        if (_cursor.isNull(_cursorIndexOfSameDeepOrder)) {
          _tmpSameDeepOrder = null;
        } else {
          _tmpSameDeepOrder = _cursor.getDouble(_cursorIndexOfSameDeepOrder);
        }
        _item.setSameDeepOrder(_tmpSameDeepOrder);
        final Long _tmpCreatedAtUnix;
        if (_cursor.isNull(_cursorIndexOfCreatedAtUnix)) {
          _tmpCreatedAtUnix = null;
        } else {
          _tmpCreatedAtUnix = _cursor.getLong(_cursorIndexOfCreatedAtUnix);
        }
        _item.setCreatedAtUnix(_tmpCreatedAtUnix);
        final Long _tmpUpdatedAtUnix;
        if (_cursor.isNull(_cursorIndexOfUpdatedAtUnix)) {
          _tmpUpdatedAtUnix = null;
        } else {
          _tmpUpdatedAtUnix = _cursor.getLong(_cursorIndexOfUpdatedAtUnix);
        }
        _item.setUpdatedAtUnix(_tmpUpdatedAtUnix);
        final String _tmpProperties;
        if (_cursor.isNull(_cursorIndexOfProperties)) {
          _tmpProperties = null;
        } else {
          _tmpProperties = _cursor.getString(_cursorIndexOfProperties);
        }
        _item.setProperties(_tmpProperties);
        final String _tmpRemindAt;
        if (_cursor.isNull(_cursorIndexOfRemindAt)) {
          _tmpRemindAt = null;
        } else {
          _tmpRemindAt = _cursor.getString(_cursorIndexOfRemindAt);
        }
        _item.setRemindAt(_tmpRemindAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same LIKE search as searchNavs, but against contentHtml. Markup is part of the searched text
  // there, so a pattern like %img% can match tag names or attributes as well as visible words.
  @Override
  public List<OnlineNavModel> searchNavsByHtml(final String keyword) {
    final String _sql = "SELECT * from online_nav_table where contentHtml like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      // A null keyword again binds NULL and yields an empty list.
      _statement.bindString(_argIndex, keyword);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfContentHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "contentHtml");
      final int _cursorIndexOfDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
      final int _cursorIndexOfDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisplay");
      final int _cursorIndexOfPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "isPublic");
      final int _cursorIndexOfQuickTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "isQuickTemp");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfSameDeepOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sameDeepOrder");
      final int _cursorIndexOfCreatedAtUnix = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAtUnix");
      final int _cursorIndexOfUpdatedAtUnix = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAtUnix");
      final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
      final int _cursorIndexOfRemindAt = CursorUtil.getColumnIndexOrThrow(_cursor, "remindAt");
      // Result size and order follow the cursor exactly as in searchNavs.
      final List<OnlineNavModel> _result = new ArrayList<OnlineNavModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OnlineNavModel _item;
        _item = new OnlineNavModel();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpNoteId;
        if (_cursor.isNull(_cursorIndexOfNoteId)) {
          _tmpNoteId = null;
        } else {
          _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
        }
        _item.setNoteId(_tmpNoteId);
        final Long _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
        }
        _item.setAccountId(_tmpAccountId);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _item.setContent(_tmpContent);
        final String _tmpContentHtml;
        if (_cursor.isNull(_cursorIndexOfContentHtml)) {
          _tmpContentHtml = null;
        } else {
          _tmpContentHtml = _cursor.getString(_cursorIndexOfContentHtml);
        }
        _item.setContentHtml(_tmpContentHtml);
        final Boolean _tmpDelete;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfDelete)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfDelete);
        }
        _tmpDelete = _tmp == null ? null : _tmp != 0;
        _item.setDelete(_tmpDelete);
        final Boolean _tmpDisplay;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDisplay)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfDisplay);
        }
        _tmpDisplay = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.setDisplay(_tmpDisplay);
        final Boolean _tmpPublic;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfPublic)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfPublic);
        }
        _tmpPublic = _tmp_2 == null ? null : _tmp_2 != 0;
        _item.setPublic(_tmpPublic);
        final Boolean _tmpQuickTemp;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfQuickTemp)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfQuickTemp);
        }
        _tmpQuickTemp = _tmp_3 == null ? null : _tmp_3 != 0;
        _item.setQuickTemp(_tmpQuickTemp);
        final String _tmpParentId;
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmpParentId = null;
        } else {
          _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
        }
        _item.setParentId(_tmpParentId);
        final Double _tmpSameDeepOrder;
        if (_cursor.isNull(_cursorIndexOfSameDeepOrder)) {
          _tmpSameDeepOrder = null;
        } else {
          _tmpSameDeepOrder = _cursor.getDouble(_cursorIndexOfSameDeepOrder);
        }
        _item.setSameDeepOrder(_tmpSameDeepOrder);
        final Long _tmpCreatedAtUnix;
        if (_cursor.isNull(_cursorIndexOfCreatedAtUnix)) {
          _tmpCreatedAtUnix = null;
        } else {
          _tmpCreatedAtUnix = _cursor.getLong(_cursorIndexOfCreatedAtUnix);
        }
        _item.setCreatedAtUnix(_tmpCreatedAtUnix);
        final Long _tmpUpdatedAtUnix;
        if (_cursor.isNull(_cursorIndexOfUpdatedAtUnix)) {
          _tmpUpdatedAtUnix = null;
        } else {
          _tmpUpdatedAtUnix = _cursor.getLong(_cursorIndexOfUpdatedAtUnix);
        }
        _item.setUpdatedAtUnix(_tmpUpdatedAtUnix);
        final String _tmpProperties;
        if (_cursor.isNull(_cursorIndexOfProperties)) {
          _tmpProperties = null;
        } else {
          _tmpProperties = _cursor.getString(_cursorIndexOfProperties);
        }
        _item.setProperties(_tmpProperties);
        final String _tmpRemindAt;
        if (_cursor.isNull(_cursorIndexOfRemindAt)) {
          _tmpRemindAt = null;
        } else {
          _tmpRemindAt = _cursor.getString(_cursorIndexOfRemindAt);
        }
        _item.setRemindAt(_tmpRemindAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the children of one parent whose isDelete is exactly 0, in ascending sameDeepOrder.
  // Rows with a NULL flag are left out as well as rows flagged 1. Among the returned rows, a NULL
  // sameDeepOrder sorts before every number, and rows with equal values have no fixed order.
  @Override
  public List<OnlineNavModel> searchNavsByParentId(final String parentId) {
    // The database applies the filter and ordering, so the list is already in display order and
    // needs no sorting. A null parentId matches nothing, so rows with a NULL parentId cannot be
    // listed through this method.
    final String _sql = "SELECT * from online_nav_table where parentId = ? and isDelete = 0 order by sameDeepOrder asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (parentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfContentHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "contentHtml");
      final int _cursorIndexOfDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
      final int _cursorIndexOfDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisplay");
      final int _cursorIndexOfPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "isPublic");
      final int _cursorIndexOfQuickTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "isQuickTemp");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfSameDeepOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sameDeepOrder");
      final int _cursorIndexOfCreatedAtUnix = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAtUnix");
      final int _cursorIndexOfUpdatedAtUnix = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAtUnix");
      final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
      final int _cursorIndexOfRemindAt = CursorUtil.getColumnIndexOrThrow(_cursor, "remindAt");
      final List<OnlineNavModel> _result = new ArrayList<OnlineNavModel>(_cursor.getCount());
      // Each pass maps the next sibling; the list's order equals the ORDER BY order.
      while(_cursor.moveToNext()) {
        final OnlineNavModel _item;
        _item = new OnlineNavModel();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpNoteId;
        if (_cursor.isNull(_cursorIndexOfNoteId)) {
          _tmpNoteId = null;
        } else {
          _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
        }
        _item.setNoteId(_tmpNoteId);
        final Long _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
        }
        _item.setAccountId(_tmpAccountId);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _item.setContent(_tmpContent);
        final String _tmpContentHtml;
        if (_cursor.isNull(_cursorIndexOfContentHtml)) {
          _tmpContentHtml = null;
        } else {
          _tmpContentHtml = _cursor.getString(_cursorIndexOfContentHtml);
        }
        _item.setContentHtml(_tmpContentHtml);
        final Boolean _tmpDelete;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfDelete)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfDelete);
        }
        // Every returned row passed isDelete = 0, so this decoded flag is always false in this
        // method's results.
        _tmpDelete = _tmp == null ? null : _tmp != 0;
        _item.setDelete(_tmpDelete);
        final Boolean _tmpDisplay;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDisplay)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfDisplay);
        }
        _tmpDisplay = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.setDisplay(_tmpDisplay);
        final Boolean _tmpPublic;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfPublic)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfPublic);
        }
        _tmpPublic = _tmp_2 == null ? null : _tmp_2 != 0;
        _item.setPublic(_tmpPublic);
        final Boolean _tmpQuickTemp;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfQuickTemp)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfQuickTemp);
        }
        _tmpQuickTemp = _tmp_3 == null ? null : _tmp_3 != 0;
        _item.setQuickTemp(_tmpQuickTemp);
        final String _tmpParentId;
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmpParentId = null;
        } else {
          _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
        }
        _item.setParentId(_tmpParentId);
        final Double _tmpSameDeepOrder;
        if (_cursor.isNull(_cursorIndexOfSameDeepOrder)) {
          _tmpSameDeepOrder = null;
        } else {
          // Carries the ordering key back to the caller, for example so a new sibling can be given
          // a value between two neighbours' values.
          _tmpSameDeepOrder = _cursor.getDouble(_cursorIndexOfSameDeepOrder);
        }
        _item.setSameDeepOrder(_tmpSameDeepOrder);
        final Long _tmpCreatedAtUnix;
        if (_cursor.isNull(_cursorIndexOfCreatedAtUnix)) {
          _tmpCreatedAtUnix = null;
        } else {
          _tmpCreatedAtUnix = _cursor.getLong(_cursorIndexOfCreatedAtUnix);
        }
        _item.setCreatedAtUnix(_tmpCreatedAtUnix);
        final Long _tmpUpdatedAtUnix;
        if (_cursor.isNull(_cursorIndexOfUpdatedAtUnix)) {
          _tmpUpdatedAtUnix = null;
        } else {
          _tmpUpdatedAtUnix = _cursor.getLong(_cursorIndexOfUpdatedAtUnix);
        }
        _item.setUpdatedAtUnix(_tmpUpdatedAtUnix);
        final String _tmpProperties;
        if (_cursor.isNull(_cursorIndexOfProperties)) {
          _tmpProperties = null;
        } else {
          _tmpProperties = _cursor.getString(_cursorIndexOfProperties);
        }
        _item.setProperties(_tmpProperties);
        final String _tmpRemindAt;
        if (_cursor.isNull(_cursorIndexOfRemindAt)) {
          _tmpRemindAt = null;
        } else {
          _tmpRemindAt = _cursor.getString(_cursorIndexOfRemindAt);
        }
        _item.setRemindAt(_tmpRemindAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // count(*) produces exactly one row even on an empty table, so an empty table gives 0 rather
  // than null. Rows flagged deleted or quick-temp are counted too, since there is no WHERE clause.
  @Override
  public Long getCount() {
    final String _sql = "SELECT count(*) from online_nav_table";
    // No placeholders, so the pooled query is taken with zero arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      if(_cursor.moveToFirst()) {
        final Long _tmp;
        // Column 0 is the only column in this result, so it is read by position rather than looked
        // up by name.
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns rows whose remindAt text equals the argument exactly, with no trimming or date
  // parsing. A lookup value formatted differently from the stored one matches nothing. A null
  // argument also returns an empty list, since = NULL is never true.
  @Override
  public List<OnlineNavModel> getRemindAt(final String remindAt) {
    final String _sql = "SELECT * from online_nav_table where remindAt = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (remindAt == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, remindAt);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfContentHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "contentHtml");
      final int _cursorIndexOfDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
      final int _cursorIndexOfDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisplay");
      final int _cursorIndexOfPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "isPublic");
      final int _cursorIndexOfQuickTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "isQuickTemp");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfSameDeepOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sameDeepOrder");
      final int _cursorIndexOfCreatedAtUnix = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAtUnix");
      final int _cursorIndexOfUpdatedAtUnix = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAtUnix");
      final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
      final int _cursorIndexOfRemindAt = CursorUtil.getColumnIndexOrThrow(_cursor, "remindAt");
      // Several rows may share one remindAt value; all of them are returned, in scan order.
      final List<OnlineNavModel> _result = new ArrayList<OnlineNavModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OnlineNavModel _item;
        _item = new OnlineNavModel();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpNoteId;
        if (_cursor.isNull(_cursorIndexOfNoteId)) {
          _tmpNoteId = null;
        } else {
          _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
        }
        _item.setNoteId(_tmpNoteId);
        final Long _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
        }
        _item.setAccountId(_tmpAccountId);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _item.setContent(_tmpContent);
        final String _tmpContentHtml;
        if (_cursor.isNull(_cursorIndexOfContentHtml)) {
          _tmpContentHtml = null;
        } else {
          _tmpContentHtml = _cursor.getString(_cursorIndexOfContentHtml);
        }
        _item.setContentHtml(_tmpContentHtml);
        final Boolean _tmpDelete;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfDelete)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfDelete);
        }
        // Soft-deleted rows are not excluded here; their flag is decoded as usual and left to the
        // caller.
        _tmpDelete = _tmp == null ? null : _tmp != 0;
        _item.setDelete(_tmpDelete);
        final Boolean _tmpDisplay;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDisplay)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfDisplay);
        }
        _tmpDisplay = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.setDisplay(_tmpDisplay);
        final Boolean _tmpPublic;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfPublic)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfPublic);
        }
        _tmpPublic = _tmp_2 == null ? null : _tmp_2 != 0;
        _item.setPublic(_tmpPublic);
        final Boolean _tmpQuickTemp;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfQuickTemp)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfQuickTemp);
        }
        _tmpQuickTemp = _tmp_3 == null ? null : _tmp_3 != 0;
        _item.setQuickTemp(_tmpQuickTemp);
        final String _tmpParentId;
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmpParentId = null;
        } else {
          _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
        }
        _item.setParentId(_tmpParentId);
        final Double _tmpSameDeepOrder;
        if (_cursor.isNull(_cursorIndexOfSameDeepOrder)) {
          _tmpSameDeepOrder = null;
        } else {
          _tmpSameDeepOrder = _cursor.getDouble(_cursorIndexOfSameDeepOrder);
        }
        _item.setSameDeepOrder(_tmpSameDeepOrder);
        final Long _tmpCreatedAtUnix;
        if (_cursor.isNull(_cursorIndexOfCreatedAtUnix)) {
          _tmpCreatedAtUnix = null;
        } else {
          _tmpCreatedAtUnix = _cursor.getLong(_cursorIndexOfCreatedAtUnix);
        }
        _item.setCreatedAtUnix(_tmpCreatedAtUnix);
        final Long _tmpUpdatedAtUnix;
        if (_cursor.isNull(_cursorIndexOfUpdatedAtUnix)) {
          _tmpUpdatedAtUnix = null;
        } else {
          _tmpUpdatedAtUnix = _cursor.getLong(_cursorIndexOfUpdatedAtUnix);
        }
        _item.setUpdatedAtUnix(_tmpUpdatedAtUnix);
        final String _tmpProperties;
        if (_cursor.isNull(_cursorIndexOfProperties)) {
          _tmpProperties = null;
        } else {
          _tmpProperties = _cursor.getString(_cursorIndexOfProperties);
        }
        _item.setProperties(_tmpProperties);
        final String _tmpRemindAt;
        if (_cursor.isNull(_cursorIndexOfRemindAt)) {
          _tmpRemindAt = null;
        } else {
          _tmpRemindAt = _cursor.getString(_cursorIndexOfRemindAt);
        }
        _item.setRemindAt(_tmpRemindAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns at most 10 rows that have any reminder set, newest createdAtUnix first. Rows with a
  // NULL createdAtUnix sort after all others in descending order. Deleted rows are not excluded,
  // and with more than 10 reminders the older ones are left out.
  @Override
  public List<OnlineNavModel> getHasRemind() {
    // The limit is fixed in the SQL, so the argument count is 0 and nothing is bound.
    final String _sql = "SELECT * from online_nav_table where remindAt is not null order by createdAtUnix desc limit 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfContentHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "contentHtml");
      final int _cursorIndexOfDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
      final int _cursorIndexOfDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisplay");
      final int _cursorIndexOfPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "isPublic");
      final int _cursorIndexOfQuickTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "isQuickTemp");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfSameDeepOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sameDeepOrder");
      final int _cursorIndexOfCreatedAtUnix = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAtUnix");
      final int _cursorIndexOfUpdatedAtUnix = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAtUnix");
      final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
      final int _cursorIndexOfRemindAt = CursorUtil.getColumnIndexOrThrow(_cursor, "remindAt");
      // With fewer than 10 matching rows the list is simply shorter; with none it is empty.
      final List<OnlineNavModel> _result = new ArrayList<OnlineNavModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OnlineNavModel _item;
        _item = new OnlineNavModel();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpNoteId;
        if (_cursor.isNull(_cursorIndexOfNoteId)) {
          _tmpNoteId = null;
        } else {
          _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
        }
        _item.setNoteId(_tmpNoteId);
        final Long _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
        }
        _item.setAccountId(_tmpAccountId);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _item.setContent(_tmpContent);
        final String _tmpContentHtml;
        if (_cursor.isNull(_cursorIndexOfContentHtml)) {
          _tmpContentHtml = null;
        } else {
          _tmpContentHtml = _cursor.getString(_cursorIndexOfContentHtml);
        }
        _item.setContentHtml(_tmpContentHtml);
        final Boolean _tmpDelete;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfDelete)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfDelete);
        }
        _tmpDelete = _tmp == null ? null : _tmp != 0;
        _item.setDelete(_tmpDelete);
        final Boolean _tmpDisplay;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDisplay)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfDisplay);
        }
        _tmpDisplay = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.setDisplay(_tmpDisplay);
        final Boolean _tmpPublic;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfPublic)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfPublic);
        }
        _tmpPublic = _tmp_2 == null ? null : _tmp_2 != 0;
        _item.setPublic(_tmpPublic);
        final Boolean _tmpQuickTemp;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfQuickTemp)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfQuickTemp);
        }
        _tmpQuickTemp = _tmp_3 == null ? null : _tmp_3 != 0;
        _item.setQuickTemp(_tmpQuickTemp);
        final String _tmpParentId;
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmpParentId = null;
        } else {
          _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
        }
        _item.setParentId(_tmpParentId);
        final Double _tmpSameDeepOrder;
        if (_cursor.isNull(_cursorIndexOfSameDeepOrder)) {
          _tmpSameDeepOrder = null;
        } else {
          _tmpSameDeepOrder = _cursor.getDouble(_cursorIndexOfSameDeepOrder);
        }
        _item.setSameDeepOrder(_tmpSameDeepOrder);
        final Long _tmpCreatedAtUnix;
        if (_cursor.isNull(_cursorIndexOfCreatedAtUnix)) {
          _tmpCreatedAtUnix = null;
        } else {
          _tmpCreatedAtUnix = _cursor.getLong(_cursorIndexOfCreatedAtUnix);
        }
        _item.setCreatedAtUnix(_tmpCreatedAtUnix);
        final Long _tmpUpdatedAtUnix;
        if (_cursor.isNull(_cursorIndexOfUpdatedAtUnix)) {
          _tmpUpdatedAtUnix = null;
        } else {
          _tmpUpdatedAtUnix = _cursor.getLong(_cursorIndexOfUpdatedAtUnix);
        }
        _item.setUpdatedAtUnix(_tmpUpdatedAtUnix);
        final String _tmpProperties;
        if (_cursor.isNull(_cursorIndexOfProperties)) {
          _tmpProperties = null;
        } else {
          _tmpProperties = _cursor.getString(_cursorIndexOfProperties);
        }
        _item.setProperties(_tmpProperties);
        final String _tmpRemindAt;
        if (_cursor.isNull(_cursorIndexOfRemindAt)) {
          _tmpRemindAt = null;
        } else {
          _tmpRemindAt = _cursor.getString(_cursorIndexOfRemindAt);
        }
        // remindAt is never null in this result, because the WHERE clause excludes NULL.
        _item.setRemindAt(_tmpRemindAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns up to count rows whose content holds the literal marker text or whose contentHtml
  // holds the literal img tag, newest createdAtUnix first. A row matching both patterns appears
  // once. A count of 0 gives an empty list; a negative count, which SQLite treats as no limit,
  // returns every match. Deleted rows are included.
  @Override
  public List<OnlineNavModel> getHasTodoNavs(final int count) {
    // The percent at each end lets the marker sit anywhere in the text. The square brackets and
    // braces are literal, because LIKE gives special meaning only to percent and underscore. The
    // escaped double quotes are part of the pattern itself, so the img tag must match them
    // exactly.
    final String _sql = "SELECT * from online_nav_table where content like '%{{[[TODO]]}}%' or contentHtml like '%<img src=\"todo_0.svg\">%' order by createdAtUnix desc limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // count is an int widened to long for the LIMIT placeholder, the only one in the query.
    _statement.bindLong(_argIndex, count);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfContentHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "contentHtml");
      final int _cursorIndexOfDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
      final int _cursorIndexOfDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisplay");
      final int _cursorIndexOfPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "isPublic");
      final int _cursorIndexOfQuickTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "isQuickTemp");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfSameDeepOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sameDeepOrder");
      final int _cursorIndexOfCreatedAtUnix = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAtUnix");
      final int _cursorIndexOfUpdatedAtUnix = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAtUnix");
      final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
      final int _cursorIndexOfRemindAt = CursorUtil.getColumnIndexOrThrow(_cursor, "remindAt");
      // At most count items are mapped, because the LIMIT stops the cursor there.
      final List<OnlineNavModel> _result = new ArrayList<OnlineNavModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OnlineNavModel _item;
        _item = new OnlineNavModel();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpNoteId;
        if (_cursor.isNull(_cursorIndexOfNoteId)) {
          _tmpNoteId = null;
        } else {
          _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
        }
        _item.setNoteId(_tmpNoteId);
        final Long _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
        }
        _item.setAccountId(_tmpAccountId);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _item.setContent(_tmpContent);
        final String _tmpContentHtml;
        if (_cursor.isNull(_cursorIndexOfContentHtml)) {
          _tmpContentHtml = null;
        } else {
          _tmpContentHtml = _cursor.getString(_cursorIndexOfContentHtml);
        }
        _item.setContentHtml(_tmpContentHtml);
        final Boolean _tmpDelete;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfDelete)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfDelete);
        }
        _tmpDelete = _tmp == null ? null : _tmp != 0;
        _item.setDelete(_tmpDelete);
        final Boolean _tmpDisplay;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDisplay)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfDisplay);
        }
        _tmpDisplay = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.setDisplay(_tmpDisplay);
        final Boolean _tmpPublic;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfPublic)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfPublic);
        }
        _tmpPublic = _tmp_2 == null ? null : _tmp_2 != 0;
        _item.setPublic(_tmpPublic);
        final Boolean _tmpQuickTemp;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfQuickTemp)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfQuickTemp);
        }
        _tmpQuickTemp = _tmp_3 == null ? null : _tmp_3 != 0;
        _item.setQuickTemp(_tmpQuickTemp);
        final String _tmpParentId;
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmpParentId = null;
        } else {
          _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
        }
        _item.setParentId(_tmpParentId);
        final Double _tmpSameDeepOrder;
        if (_cursor.isNull(_cursorIndexOfSameDeepOrder)) {
          _tmpSameDeepOrder = null;
        } else {
          _tmpSameDeepOrder = _cursor.getDouble(_cursorIndexOfSameDeepOrder);
        }
        _item.setSameDeepOrder(_tmpSameDeepOrder);
        final Long _tmpCreatedAtUnix;
        if (_cursor.isNull(_cursorIndexOfCreatedAtUnix)) {
          _tmpCreatedAtUnix = null;
        } else {
          _tmpCreatedAtUnix = _cursor.getLong(_cursorIndexOfCreatedAtUnix);
        }
        _item.setCreatedAtUnix(_tmpCreatedAtUnix);
        final Long _tmpUpdatedAtUnix;
        if (_cursor.isNull(_cursorIndexOfUpdatedAtUnix)) {
          _tmpUpdatedAtUnix = null;
        } else {
          _tmpUpdatedAtUnix = _cursor.getLong(_cursorIndexOfUpdatedAtUnix);
        }
        _item.setUpdatedAtUnix(_tmpUpdatedAtUnix);
        final String _tmpProperties;
        if (_cursor.isNull(_cursorIndexOfProperties)) {
          _tmpProperties = null;
        } else {
          _tmpProperties = _cursor.getString(_cursorIndexOfProperties);
        }
        _item.setProperties(_tmpProperties);
        final String _tmpRemindAt;
        if (_cursor.isNull(_cursorIndexOfRemindAt)) {
          _tmpRemindAt = null;
        } else {
          _tmpRemindAt = _cursor.getString(_cursorIndexOfRemindAt);
        }
        _item.setRemindAt(_tmpRemindAt);
        _result.add(_item);
      }
      // The list holds newest-first rows and is never null, even when nothing matches.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reports no type-converter classes. Every column in this class is read and written with the
  // cursor's and statement's own string, long, double and int accessors, with flags encoded as 1
  // or 0.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
