/*
 * Reads and writes the UserBasicModel row through UserBasicModelDao behind the usual
 * init-then-getInstance singleton. Writes run in a Utils.Task given to ThreadUtils.executeByDb,
 * whose consumer then gets a null result. getUserBasic hands the DAO's row to its consumer, and
 * getUserBasicSync returns that row on the calling thread.
 */
package com.evtevik.hulunote.db.repository;

import android.app.Application;

import com.evtevik.hulunote.db.AppDatabase;
import com.evtevik.hulunote.db.dao.UserBasicModelDao;
import com.evtevik.hulunote.db.modal.UserBasicModel;
import com.evtevik.utilcode.util.ThreadUtils;
import com.evtevik.utilcode.util.Utils;

public class UserBasicRepository {

    private static UserBasicRepository instance;

    public final UserBasicModelDao dao;

    private UserBasicRepository(Application application) {
        final AppDatabase appDatabase = AppDatabase.getInstance(application);
        dao = appDatabase.UserBasicDao();
    }

    public static void init(Application application) {
        if (instance == null) {
            instance = new UserBasicRepository(application);
        }
    }

    public static UserBasicRepository getInstance() {
        return instance;
    }

    /**
     * Deletes the matching row before inserting, so a row already stored for this model is
     * replaced rather than clashing on insert.
     */
    public <T> void insert(UserBasicModel userBasic, Utils.Consumer<T> afterInsert) {
        ThreadUtils.executeByDb(new Utils.Task<T>(afterInsert) {
            @Override
            public T doInBackground() {
                dao.delete(userBasic);
                dao.insert(userBasic);
                return null;
            }
        });
    }

    /**
     * Updates in place with no delete step; what happens for a model with no stored row depends on
     * the DAO.
     */
    public <T> void update(UserBasicModel userBasic, Utils.Consumer<T> afterUpdate) {
        ThreadUtils.executeByDb(new Utils.Task<T>(afterUpdate) {
            @Override
            public T doInBackground() {
                dao.update(userBasic);
                return null;
            }
        });
    }

    /**
     * Takes no key, so the DAO query alone decides which row comes back.
     */
    public void getUserBasic(Utils.Consumer<UserBasicModel> afterGetFunc) {
        ThreadUtils.executeByDb(new Utils.Task<UserBasicModel>(afterGetFunc) {
            @Override
            public UserBasicModel doInBackground() throws Throwable {
                return dao.getUserBasic();
            }
        });
    }

    public UserBasicModel getUserBasicSync() {
        return dao.getUserBasic();
    }

    public <T> void delete(UserBasicModel userBasic, Utils.Consumer<T> afterDelete) {
        ThreadUtils.executeByDb(new Utils.Task<T>(afterDelete) {
            @Override
            public T doInBackground() {
                dao.delete(userBasic);
                return null;
            }
        });
    }

    /**
     * Runs the same delete-then-insert steps as insert.
     */
    public <T> void replace(UserBasicModel userBasic, Utils.Consumer<T> afterInsert) {
        ThreadUtils.executeByDb(new Utils.Task<T>(afterInsert) {
            @Override
            public T doInBackground() throws Throwable {
                dao.delete(userBasic);
                dao.insert(userBasic);
                return null;
            }
        });
    }


}
