/*
 * Opens the database through an open helper whose callback creates the five tables and
 * room_master_table when the file is created, drops the five tables on a destructive migration,
 * and on every open records the database and starts the invalidation tracker before the registered
 * callbacks run. clearAllTables empties the tables in one transaction, and
 * createInvalidationTracker names the tables whose changes are observed. Each DAO getter builds
 * its DAO once per database instance, under a lock on this object, and then returns the same
 * object.
 */
package com.evtevik.hulunote.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.evtevik.hulunote.db.dao.OnlineActionStackDao;
import com.evtevik.hulunote.db.dao.OnlineActionStackDao_Impl;
import com.evtevik.hulunote.db.dao.OnlineNavModelDao;
import com.evtevik.hulunote.db.dao.OnlineNavModelDao_Impl;
import com.evtevik.hulunote.db.dao.OnlineNoteModelDao;
import com.evtevik.hulunote.db.dao.OnlineNoteModelDao_Impl;
import com.evtevik.hulunote.db.dao.R2D2ChatItemDao;
import com.evtevik.hulunote.db.dao.R2D2ChatItemDao_Impl;
import com.evtevik.hulunote.db.dao.UserBasicModelDao;
import com.evtevik.hulunote.db.dao.UserBasicModelDao_Impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of AppDatabase, found by Room.databaseBuilder through its name. The tables
 * follow the models' fields and the SQL of the DAO implementations: the column of a field has the
 * field's name, String is TEXT, int, long and Boolean are INTEGER (booleans as 0/1), Double is
 * REAL, and id is the TEXT primary key of every table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile so that a thread passing the unlocked null check in OnlineActionStackDao() sees the
  // DAO fully built by the thread that set it inside the lock; the four fields below work the same
  // way.
  private volatile OnlineActionStackDao _onlineActionStackDao;

  private volatile OnlineNavModelDao _onlineNavModelDao;

  private volatile OnlineNoteModelDao _onlineNoteModelDao;

  private volatile R2D2ChatItemDao _r2D2ChatItemDao;

  private volatile UserBasicModelDao _userBasicModelDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The identity hash is the MD5 of the CREATE TABLE statements below. Room stores it in
    // room_master_table and refuses to open a file holding another one, so a schema change needs a
    // new hash and a new version. There is no older schema, hence the same legacy hash.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only id, isSynced and type are NOT NULL here; a write that binds NULL to any of them
        // fails, while every other column accepts NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `online_action_stack_table` (`id` TEXT NOT NULL, `isSynced` INTEGER NOT NULL, `type` INTEGER NOT NULL, `noteId` TEXT, `actionContentJson` TEXT, `createdAtUnix` INTEGER, `updatedAtUnix` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `online_nav_table` (`id` TEXT NOT NULL, `noteId` TEXT, `accountId` INTEGER, `content` TEXT, `contentHtml` TEXT, `isDelete` INTEGER, `isDisplay` INTEGER, `isPublic` INTEGER, `isQuickTemp` INTEGER, `parentId` TEXT, `sameDeepOrder` REAL, `createdAtUnix` INTEGER, `updatedAtUnix` INTEGER, `properties` TEXT, `remindAt` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `online_note_table` (`id` TEXT NOT NULL, `title` TEXT, `desc` TEXT, `createdAt` TEXT, `updatedAt` TEXT, `databaseId` TEXT, `version` INTEGER, PRIMARY KEY(`id`))");
        // isUser and kind are NOT NULL, so R2D2ChatItemDao_Impl reads them without an isNull
        // check; isChatGPT may be NULL and so holds three states.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `r2d2_chat_item_table` (`id` TEXT NOT NULL, `content` TEXT, `isUser` INTEGER NOT NULL, `kind` INTEGER NOT NULL, `quoteText` TEXT, `navId` TEXT, `createdAtUnix` INTEGER, `updatedAtUnix` INTEGER, `isChatGPT` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_basic_table` (`id` TEXT NOT NULL, `userId` INTEGER, `username` TEXT, `nickname` TEXT, `isNewUser` INTEGER, `cellNumber` TEXT, `invitationCode` TEXT, `avatarUrl` TEXT, `state` TEXT, `huluseed` INTEGER, `token` TEXT, `lastLoginTime` INTEGER, `backendTs` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed row id keeps room_master_table at a single row even if this
        // runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1860baef0bf96f8f23f8f1059d1d6931')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // room_master_table is not dropped; createAllTables replaces its single row when the
        // tables are built again.
        _db.execSQL("DROP TABLE IF EXISTS `online_action_stack_table`");
        _db.execSQL("DROP TABLE IF EXISTS `online_nav_table`");
        _db.execSQL("DROP TABLE IF EXISTS `online_note_table`");
        _db.execSQL("DROP TABLE IF EXISTS `r2d2_chat_item_table`");
        _db.execSQL("DROP TABLE IF EXISTS `user_basic_table`");
        // mCallbacks is null when no callback was added to the builder, hence the check; each
        // callback is told that the data was wiped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the tracker bound to this connection before the registered
        // callbacks run, so their onOpen can already query through Room and have its changes
        // tracked.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }
    }, "1860baef0bf96f8f23f8f1059d1d6931", "1860baef0bf96f8f23f8f1059d1d6931");
    // The helper gets the file name from the builder and the callback above, which it runs when
    // the file is created, opened or found at another version.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty and the tracker watches
    // only the five named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "online_action_stack_table","online_nav_table","online_note_table","r2d2_chat_item_table","user_basic_table");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since main-thread queries are not allowed on the
    // builder and the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five deletes share one transaction: an exception in any of them skips
      // setTransactionSuccessful, and endTransaction rolls all of them back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `online_action_stack_table`");
      _db.execSQL("DELETE FROM `online_nav_table`");
      _db.execSQL("DELETE FROM `online_note_table`");
      _db.execSQL("DELETE FROM `r2d2_chat_item_table`");
      _db.execSQL("DELETE FROM `user_basic_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, the WAL checkpoint writes logged pages into the main file;
      // VACUUM then shrinks it, but only when no outer transaction is still open, since SQLite
      // refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Room compares this map with the converters passed to the builder; a DAO whose list is empty
    // needs none.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(OnlineActionStackDao.class, OnlineActionStackDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(OnlineNavModelDao.class, OnlineNavModelDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(OnlineNoteModelDao.class, OnlineNoteModelDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(R2D2ChatItemDao.class, R2D2ChatItemDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserBasicModelDao.class, UserBasicModelDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public OnlineActionStackDao OnlineActionStackDao() {
    // Lock-free fast path once the DAO is built; the second null check inside the lock stops two
    // racing first calls from creating two DAOs.
    if (_onlineActionStackDao != null) {
      return _onlineActionStackDao;
    } else {
      synchronized(this) {
        if(_onlineActionStackDao == null) {
          _onlineActionStackDao = new OnlineActionStackDao_Impl(this);
        }
        return _onlineActionStackDao;
      }
    }
  }

  @Override
  public OnlineNavModelDao OnlineNavModelDao() {
    // Same double-checked pattern as OnlineActionStackDao(): built once, then returned without
    // locking.
    if (_onlineNavModelDao != null) {
      return _onlineNavModelDao;
    } else {
      synchronized(this) {
        if(_onlineNavModelDao == null) {
          _onlineNavModelDao = new OnlineNavModelDao_Impl(this);
        }
        return _onlineNavModelDao;
      }
    }
  }

  @Override
  public OnlineNoteModelDao OnlineNoteModelDao() {
    // As above, one OnlineNoteModelDao_Impl per database instance.
    if (_onlineNoteModelDao != null) {
      return _onlineNoteModelDao;
    } else {
      synchronized(this) {
        if(_onlineNoteModelDao == null) {
          _onlineNoteModelDao = new OnlineNoteModelDao_Impl(this);
        }
        return _onlineNoteModelDao;
      }
    }
  }

  @Override
  public R2D2ChatItemDao R2D2ChatItemDao() {
    // As above, one R2D2ChatItemDao_Impl per database instance.
    if (_r2D2ChatItemDao != null) {
      return _r2D2ChatItemDao;
    } else {
      synchronized(this) {
        if(_r2D2ChatItemDao == null) {
          _r2D2ChatItemDao = new R2D2ChatItemDao_Impl(this);
        }
        return _r2D2ChatItemDao;
      }
    }
  }

  @Override
  public UserBasicModelDao UserBasicDao() {
    // As above, one UserBasicModelDao_Impl per database instance.
    if (_userBasicModelDao != null) {
      return _userBasicModelDao;
    } else {
      synchronized(this) {
        if(_userBasicModelDao == null) {
          _userBasicModelDao = new UserBasicModelDao_Impl(this);
        }
        return _userBasicModelDao;
      }
    }
  }
}
