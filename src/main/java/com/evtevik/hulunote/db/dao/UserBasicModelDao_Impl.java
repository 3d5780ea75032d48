/*
 * Stores and reads the signed-in user in user_basic_table, one UserBasicModel per row. The three
 * write methods each run one adapter statement inside a transaction, and getUserBasic maps the
 * first row of a query back into a model. The insert and update adapters bind the same thirteen
 * columns in the same order. Nullable fields become SQL NULL, and the Boolean isNewUser is stored
 * as an integer.
 */
package com.evtevik.hulunote.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evtevik.hulunote.db.modal.UserBasicModel;

import java.util.Collections;
import java.util.List;

/**
 * Room implementation of UserBasicModelDao for user_basic_table. SQL column order and bind
 * indices must stay in step.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserBasicModelDao_Impl implements UserBasicModelDao {
  // The database that every adapter is built on; it also supplies the transactions and the read
  // query.
  private final RoomDatabase __db;

  // Supplies the INSERT OR ABORT text and binds all thirteen fields by position.
  private final EntityInsertionAdapter<UserBasicModel> __insertionAdapterOfUserBasicModel;

  // Binds only the id, because its statement matches rows by primary key.
  private final EntityDeletionOrUpdateAdapter<UserBasicModel> __deletionAdapterOfUserBasicModel;

  // Binds thirteen SET values plus the id again for the WHERE clause.
  private final EntityDeletionOrUpdateAdapter<UserBasicModel> __updateAdapterOfUserBasicModel;

  // The adapters are built once here and reused on every call; within each adapter, the
  // createQuery placeholders and the bind indices must agree.
  public UserBasicModelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserBasicModel = new EntityInsertionAdapter<UserBasicModel>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, an insert whose id already exists throws a constraint error instead of
        // replacing the row.
        return "INSERT OR ABORT INTO `user_basic_table` (`id`,`userId`,`username`,`nickname`,`isNewUser`,`cellNumber`,`invitationCode`,`avatarUrl`,`state`,`huluseed`,`token`,`lastLoginTime`,`backendTs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserBasicModel value) {
        // Each nullable getter is checked first. Binding a null Long through bindLong would fail
        // on unboxing, so null is bound as SQL NULL instead.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getUserId());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUsername());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNickname());
        }
        // The Boolean becomes an integer: true gives 1, false gives 0 and null gives NULL.
        // getUserBasic reverses this when it reads the row.
        final Integer _tmp;
        if (value.getNewUser() == null) {
          _tmp = null;
        } else {
          _tmp = value.getNewUser() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        if (value.getCellNumber() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCellNumber());
        }
        if (value.getInvitationCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getInvitationCode());
        }
        if (value.getAvatarUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAvatarUrl());
        }
        if (value.getState() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getState());
        }
        if (value.getHuluseed() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getHuluseed());
        }
        if (value.getToken() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getToken());
        }
        if (value.getLastLoginTime() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getLastLoginTime());
        }
        if (value.getBackendTs() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getBackendTs());
        }
      }
    };
    this.__deletionAdapterOfUserBasicModel = new EntityDeletionOrUpdateAdapter<UserBasicModel>(__db) {
      @Override
      public String createQuery() {
        // Deletes by primary key only; the other fields of the model are not compared.
        return "DELETE FROM `user_basic_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserBasicModel value) {
        // In SQL, "id = NULL" never matches, so a model with a null id deletes nothing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfUserBasicModel = new EntityDeletionOrUpdateAdapter<UserBasicModel>(__db) {
      @Override
      public String createQuery() {
        // Placeholder 14 repeats the id for the WHERE clause.
        return "UPDATE OR ABORT `user_basic_table` SET `id` = ?,`userId` = ?,`username` = ?,`nickname` = ?,`isNewUser` = ?,`cellNumber` = ?,`invitationCode` = ?,`avatarUrl` = ?,`state` = ?,`huluseed` = ?,`token` = ?,`lastLoginTime` = ?,`backendTs` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserBasicModel value) {
        // Positions 1 to 13 follow the same order as the insert binding.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getUserId());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUsername());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNickname());
        }
        final Integer _tmp;
        if (value.getNewUser() == null) {
          _tmp = null;
        } else {
          _tmp = value.getNewUser() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        if (value.getCellNumber() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCellNumber());
        }
        if (value.getInvitationCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getInvitationCode());
        }
        if (value.getAvatarUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAvatarUrl());
        }
        if (value.getState() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getState());
        }
        if (value.getHuluseed() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getHuluseed());
        }
        if (value.getToken() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getToken());
        }
        if (value.getLastLoginTime() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getLastLoginTime());
        }
        if (value.getBackendTs() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getBackendTs());
        }
        // Binds the id a second time for the WHERE clause. The update therefore targets the row
        // with this model's id, and it changes nothing if no row has that id.
        if (value.getId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getId());
        }
      }
    };
  }

  // If the insert throws, setTransactionSuccessful is skipped. endTransaction in the finally block
  // then rolls back.
  @Override
  public void insert(final UserBasicModel userBasic) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserBasicModel.insert(userBasic);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the row whose id equals the model's id; the other fields play no part. A missing row
  // is simply not deleted.
  @Override
  public void delete(final UserBasicModel userBasic) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfUserBasicModel.handle(userBasic);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites every column of the row matched by id, including columns whose model fields are
  // null.
  @Override
  public void update(final UserBasicModel userBasic) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfUserBasicModel.handle(userBasic);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public UserBasicModel getUserBasic() {
    final String _sql = "select * from user_basic_table limit 1";
    // The query has no placeholders, so it is acquired with zero arguments. The pooled statement
    // is returned in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name rather than by position, so the column order of "select *" does
      // not matter. A column missing from the table makes this lookup throw.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfIsNewUser = CursorUtil.getColumnIndexOrThrow(_cursor, "isNewUser");
      final int _cursorIndexOfCellNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "cellNumber");
      final int _cursorIndexOfInvitationCode = CursorUtil.getColumnIndexOrThrow(_cursor, "invitationCode");
      final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarUrl");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfHuluseed = CursorUtil.getColumnIndexOrThrow(_cursor, "huluseed");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfLastLoginTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLoginTime");
      final int _cursorIndexOfBackendTs = CursorUtil.getColumnIndexOrThrow(_cursor, "backendTs");
      final UserBasicModel _result;
      // An empty table (nobody signed in) gives null.
      if(_cursor.moveToFirst()) {
        // Fields are copied one at a time through setters. Each column is tested with isNull
        // first, so a NULL stays null instead of being read as 0.
        _result = new UserBasicModel();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final Long _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        _result.setUserId(_tmpUserId);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        _result.setUsername(_tmpUsername);
        final String _tmpNickname;
        if (_cursor.isNull(_cursorIndexOfNickname)) {
          _tmpNickname = null;
        } else {
          _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        }
        _result.setNickname(_tmpNickname);
        final Boolean _tmpIsNewUser;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsNewUser)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsNewUser);
        }
        // Any nonzero stored integer reads as true. For example, 1 gives true, 0 gives false, 2
        // gives true and NULL gives null.
        _tmpIsNewUser = _tmp == null ? null : _tmp != 0;
        _result.setNewUser(_tmpIsNewUser);
        final String _tmpCellNumber;
        if (_cursor.isNull(_cursorIndexOfCellNumber)) {
          _tmpCellNumber = null;
        } else {
          _tmpCellNumber = _cursor.getString(_cursorIndexOfCellNumber);
        }
        _result.setCellNumber(_tmpCellNumber);
        final String _tmpInvitationCode;
        if (_cursor.isNull(_cursorIndexOfInvitationCode)) {
          _tmpInvitationCode = null;
        } else {
          _tmpInvitationCode = _cursor.getString(_cursorIndexOfInvitationCode);
        }
        _result.setInvitationCode(_tmpInvitationCode);
        final String _tmpAvatarUrl;
        if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
          _tmpAvatarUrl = null;
        } else {
          _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
        }
        _result.setAvatarUrl(_tmpAvatarUrl);
        final String _tmpState;
        if (_cursor.isNull(_cursorIndexOfState)) {
          _tmpState = null;
        } else {
          _tmpState = _cursor.getString(_cursorIndexOfState);
        }
        _result.setState(_tmpState);
        final Long _tmpHuluseed;
        if (_cursor.isNull(_cursorIndexOfHuluseed)) {
          _tmpHuluseed = null;
        } else {
          _tmpHuluseed = _cursor.getLong(_cursorIndexOfHuluseed);
        }
        _result.setHuluseed(_tmpHuluseed);
        final String _tmpToken;
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _tmpToken = null;
        } else {
          _tmpToken = _cursor.getString(_cursorIndexOfToken);
        }
        _result.setToken(_tmpToken);
        final Long _tmpLastLoginTime;
        if (_cursor.isNull(_cursorIndexOfLastLoginTime)) {
          _tmpLastLoginTime = null;
        } else {
          _tmpLastLoginTime = _cursor.getLong(_cursorIndexOfLastLoginTime);
        }
        _result.setLastLoginTime(_tmpLastLoginTime);
        final Long _tmpBackendTs;
        if (_cursor.isNull(_cursorIndexOfBackendTs)) {
          _tmpBackendTs = null;
        } else {
          _tmpBackendTs = _cursor.getLong(_cursorIndexOfBackendTs);
        }
        _result.setBackendTs(_tmpBackendTs);
      } else {
        _result = null;
      }
      // Because of "limit 1", at most one row is ever read.
      return _result;
    } finally {
      // The cursor is closed and the statement released even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Every field maps directly to String, Long or Boolean, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
