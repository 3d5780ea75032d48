/*
 * Moves R2D2ChatItem objects into and out of r2d2_chat_item_table. insert and update bind the nine
 * fields by position, writing isUser as 1 or 0 and the nullable isChatGPT as 1, 0 or NULL; the
 * reads undo that mapping through the setters. getById yields one item or null, getByPage a slice
 * of at most 20 items newest first, getCount the row count, and deleteAll empties the table.
 * Writes run inside a transaction, and reads close their cursor and release their pooled query in
 * finally.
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

import com.evtevik.hulunote.db.modal.R2D2ChatItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room implementation of R2D2ChatItemDao for r2d2_chat_item_table. SQL column order and bind
 * indices must stay in step.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class R2D2ChatItemDao_Impl implements R2D2ChatItemDao {
  // Database that runs the statements and owns the transactions they join.
  private final RoomDatabase __db;

  // Compiled INSERT OR REPLACE; its bind fills placeholders 1 to 9 in column order.
  private final EntityInsertionAdapter<R2D2ChatItem> __insertionAdapterOfR2D2ChatItem;

  // Compiled UPDATE OR ABORT; its bind fills the nine SET values and then the id of the WHERE
  // clause.
  private final EntityDeletionOrUpdateAdapter<R2D2ChatItem> __updateAdapterOfR2D2ChatItem;

  // One compiled DELETE shared by all deleteAll calls.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public R2D2ChatItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfR2D2ChatItem = new EntityInsertionAdapter<R2D2ChatItem>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: a row with the same id is deleted first, so a QA result stored twice under
        // one id leaves one row, holding the later copy.
        return "INSERT OR REPLACE INTO `r2d2_chat_item_table` (`id`,`content`,`isUser`,`kind`,`quoteText`,`navId`,`createdAtUnix`,`updatedAtUnix`,`isChatGPT`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, R2D2ChatItem value) {
        // A null id is bound as NULL; the NOT NULL id column has no default, so SQLite aborts the
        // insert with a constraint error.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getContent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContent());
        }
        final int _tmp;
        // isUser is a primitive boolean, so it is always bound, as 1 for true and 0 for false,
        // matching the NOT NULL column.
        _tmp = value.isUser() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        // kind is bound with no null branch, filling the NOT NULL column.
        stmt.bindLong(4, value.getKind());
        if (value.getQuoteText() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getQuoteText());
        }
        if (value.getNavId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getNavId());
        }
        // A NULL createdAtUnix is allowed; SQLite sorts NULL below every number, so with the
        // descending order of getByPage such items come after all dated items, on the last pages.
        if (value.getCreatedAtUnix() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getCreatedAtUnix());
        }
        if (value.getUpdatedAtUnix() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getUpdatedAtUnix());
        }
        final Integer _tmp_1;
        // isChatGPT keeps three states: null stays NULL, true becomes 1 and false becomes 0.
        if (value.getChatGPT() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getChatGPT() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_1);
        }
      }
    };
    this.__updateAdapterOfR2D2ChatItem = new EntityDeletionOrUpdateAdapter<R2D2ChatItem>(__db) {
      @Override
      public String createQuery() {
        // Placeholder 10 repeats the id for the WHERE clause.
        return "UPDATE OR ABORT `r2d2_chat_item_table` SET `id` = ?,`content` = ?,`isUser` = ?,`kind` = ?,`quoteText` = ?,`navId` = ?,`createdAtUnix` = ?,`updatedAtUnix` = ?,`isChatGPT` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, R2D2ChatItem value) {
        // Indexes 1 to 9 follow the same field order as insert, so the SET list and these binds
        // must change together.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getContent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContent());
        }
        final int _tmp;
        _tmp = value.isUser() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getKind());
        if (value.getQuoteText() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getQuoteText());
        }
        if (value.getNavId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getNavId());
        }
        if (value.getCreatedAtUnix() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getCreatedAtUnix());
        }
        if (value.getUpdatedAtUnix() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getUpdatedAtUnix());
        }
        final Integer _tmp_1;
        if (value.getChatGPT() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getChatGPT() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_1);
        }
        // Index 10 selects the row by the current id; if no row has that id, the UPDATE changes
        // nothing and raises no error.
        if (value.getId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from r2d2_chat_item_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(final R2D2ChatItem item) {
    // Rejects a call made inside a suspending Room transaction before any work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls back.
      __insertionAdapterOfR2D2ChatItem.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final R2D2ChatItem item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the item and runs the UPDATE, and the count it returns is dropped. Because
      // the id is set to the same value it is matched by, the item itself cannot cause a primary
      // key conflict; an ABORT from another constraint throws, and the transaction rolls back.
      __updateAdapterOfR2D2ChatItem.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public R2D2ChatItem getById(final String id) {
    final String _sql = "select * from r2d2_chat_item_table where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id makes the WHERE clause id = NULL, which matches no row, so getById returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      // Indexes are looked up by name once; a missing column throws here instead of reading a
      // wrong one.
      final int _cursorIndexOfIsUser = CursorUtil.getColumnIndexOrThrow(_cursor, "isUser");
      final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "kind");
      final int _cursorIndexOfQuoteText = CursorUtil.getColumnIndexOrThrow(_cursor, "quoteText");
      final int _cursorIndexOfNavId = CursorUtil.getColumnIndexOrThrow(_cursor, "navId");
      final int _cursorIndexOfCreatedAtUnix = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAtUnix");
      final int _cursorIndexOfUpdatedAtUnix = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAtUnix");
      final int _cursorIndexOfIsChatGPT = CursorUtil.getColumnIndexOrThrow(_cursor, "isChatGPT");
      final R2D2ChatItem _result;
      // id is the primary key, so at most one row matches; an empty cursor gives null.
      if(_cursor.moveToFirst()) {
        _result = new R2D2ChatItem();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _result.setContent(_tmpContent);
        final boolean _tmpIsUser;
        final int _tmp;
        // isUser and kind are read with no isNull check because both columns are NOT NULL; any
        // nonzero isUser value reads as true.
        _tmp = _cursor.getInt(_cursorIndexOfIsUser);
        _tmpIsUser = _tmp != 0;
        _result.setUser(_tmpIsUser);
        final int _tmpKind;
        _tmpKind = _cursor.getInt(_cursorIndexOfKind);
        _result.setKind(_tmpKind);
        final String _tmpQuoteText;
        if (_cursor.isNull(_cursorIndexOfQuoteText)) {
          _tmpQuoteText = null;
        } else {
          _tmpQuoteText = _cursor.getString(_cursorIndexOfQuoteText);
        }
        _result.setQuoteText(_tmpQuoteText);
        final String _tmpNavId;
        if (_cursor.isNull(_cursorIndexOfNavId)) {
          _tmpNavId = null;
        } else {
          _tmpNavId = _cursor.getString(_cursorIndexOfNavId);
        }
        _result.setNavId(_tmpNavId);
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
        final Boolean _tmpIsChatGPT;
        final Integer _tmp_1;
        // Checked with isNull first because getInt returns 0 for NULL, which would read as false;
        // NULL becomes a null Boolean, 0 becomes false and any other value true.
        if (_cursor.isNull(_cursorIndexOfIsChatGPT)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsChatGPT);
        }
        _tmpIsChatGPT = _tmp_1 == null ? null : _tmp_1 != 0;
        _result.setChatGPT(_tmpIsChatGPT);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<R2D2ChatItem> getByPage(final int page) {
    // The page number is the only argument; it sets the offset, (page - 1) * 20 rows.
    final String _sql = "select * from r2d2_chat_item_table order by createdAtUnix desc limit 20 offset (? - 1) * 20";
    // Pooled query sized for its one argument, released after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Page 1 gives offset 0 and rows 1 to 20; page 3 gives offset 40 and rows 41 to 60. Page 0 or
    // a negative page gives a negative offset, which SQLite treats as 0, so it returns the same
    // rows as page 1.
    _statement.bindLong(_argIndex, page);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfIsUser = CursorUtil.getColumnIndexOrThrow(_cursor, "isUser");
      final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "kind");
      final int _cursorIndexOfQuoteText = CursorUtil.getColumnIndexOrThrow(_cursor, "quoteText");
      final int _cursorIndexOfNavId = CursorUtil.getColumnIndexOrThrow(_cursor, "navId");
      final int _cursorIndexOfCreatedAtUnix = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAtUnix");
      final int _cursorIndexOfUpdatedAtUnix = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAtUnix");
      final int _cursorIndexOfIsChatGPT = CursorUtil.getColumnIndexOrThrow(_cursor, "isChatGPT");
      // With 45 rows, page 3 returns the 5 oldest items and page 4 an empty list; the list is
      // never null.
      final List<R2D2ChatItem> _result = new ArrayList<R2D2ChatItem>(_cursor.getCount());
      // Rows arrive in descending createdAtUnix order; items with equal times have no defined
      // order between them.
      while(_cursor.moveToNext()) {
        final R2D2ChatItem _item;
        _item = new R2D2ChatItem();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _item.setContent(_tmpContent);
        final boolean _tmpIsUser;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUser);
        _tmpIsUser = _tmp != 0;
        _item.setUser(_tmpIsUser);
        final int _tmpKind;
        _tmpKind = _cursor.getInt(_cursorIndexOfKind);
        _item.setKind(_tmpKind);
        final String _tmpQuoteText;
        if (_cursor.isNull(_cursorIndexOfQuoteText)) {
          _tmpQuoteText = null;
        } else {
          _tmpQuoteText = _cursor.getString(_cursorIndexOfQuoteText);
        }
        _item.setQuoteText(_tmpQuoteText);
        final String _tmpNavId;
        if (_cursor.isNull(_cursorIndexOfNavId)) {
          _tmpNavId = null;
        } else {
          _tmpNavId = _cursor.getString(_cursorIndexOfNavId);
        }
        _item.setNavId(_tmpNavId);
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
        final Boolean _tmpIsChatGPT;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsChatGPT)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsChatGPT);
        }
        // Same three-way mapping as getById: NULL becomes null, 0 becomes false and anything else
        // true.
        _tmpIsChatGPT = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.setChatGPT(_tmpIsChatGPT);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after endTransaction, so the shared
    // statement is returned even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The deleted-row count is dropped; an empty table is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Long getCount() {
    final String _sql = "select count(*) from r2d2_chat_item_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      // count(*) yields one row even on an empty table, so 0 comes back then; the null branches
      // apply only to a query that returns no row or a NULL.
      if(_cursor.moveToFirst()) {
        final Long _tmp;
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

  public static List<Class<?>> getRequiredConverters() {
    // Booleans and Longs are converted inline in the binds and reads above, so no type converter
    // is needed.
    return Collections.emptyList();
  }
}
