package com.evtevik.hulunote.db;

import android.app.Application;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.evtevik.hulunote.db.dao.OnlineActionStackDao;
import com.evtevik.hulunote.db.dao.OnlineNavModelDao;
import com.evtevik.hulunote.db.dao.OnlineNoteModelDao;
import com.evtevik.hulunote.db.dao.R2D2ChatItemDao;
import com.evtevik.hulunote.db.dao.UserBasicModelDao;
import com.evtevik.hulunote.db.modal.OnlineActionStackModel;
import com.evtevik.hulunote.db.modal.OnlineNavModel;
import com.evtevik.hulunote.db.modal.OnlineNoteModel;
import com.evtevik.hulunote.db.modal.R2D2ChatItem;
import com.evtevik.hulunote.db.modal.UserBasicModel;

/**
 * The app's one Room database. Its tables are created in AppDatabase_Impl. Every DAO call blocks,
 * so callers run them off the main thread (ThreadUtils.executeByDb or a worker).
 */
@Database(entities = {OnlineActionStackModel.class, OnlineNavModel.class, OnlineNoteModel.class,
        R2D2ChatItem.class, UserBasicModel.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static volatile AppDatabase instance;

    /**
     * Built on the first call; later calls return the same database whatever Application they
     * pass. Building does not open the file, which happens on the first query.
     */
    public static AppDatabase getInstance(Application application) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(application, AppDatabase.class, "app_database").build();
                }
            }
        }
        return instance;
    }

    public abstract OnlineActionStackDao OnlineActionStackDao();

    public abstract OnlineNavModelDao OnlineNavModelDao();

    public abstract OnlineNoteModelDao OnlineNoteModelDao();

    public abstract R2D2ChatItemDao R2D2ChatItemDao();

    public abstract UserBasicModelDao UserBasicDao();
}
