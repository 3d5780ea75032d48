/*
 * Reads and writes rows of the online action stack through OnlineActionStackDao, which it takes
 * from the shared AppDatabase. Each public method wraps one DAO call in a Utils.Task handed to
 * ThreadUtils.executeByDb and gives that task the caller's consumer. Writes stamp the model's
 * Unix-millisecond timestamps before the DAO call. Reads pass the DAO's list back unchanged.
 */
package com.evtevik.hulunote.db.repository;

import android.app.Application;

import com.evtevik.hulunote.db.AppDatabase;
import com.evtevik.hulunote.db.dao.OnlineActionStackDao;
import com.evtevik.hulunote.db.modal.OnlineActionStackModel;
import com.evtevik.utilcode.util.ThreadUtils;
import com.evtevik.utilcode.util.Utils;

import java.util.List;

public class OnlineActionStackRepository {

    /**
     * Null until init runs, so getInstance returns null before then.
     */
    private static OnlineActionStackRepository instance;
    public final OnlineActionStackDao dao;

    private OnlineActionStackRepository(Application application) {
        final var appDatabase = AppDatabase.getInstance(application);
        dao = appDatabase.OnlineActionStackDao();
    }

    /**
     * Only the first call builds the instance; the application passed to any later call is
     * ignored.
     */
    public static void init(Application application) {
        if (instance == null) {
            instance = new OnlineActionStackRepository(application);
        }
    }

    public static OnlineActionStackRepository getInstance() {
        return instance;
    }

    public void insertActionStack(OnlineActionStackModel actionStackModel, Utils.Consumer<Void> afterInsert) {
        ThreadUtils.executeByDb(new Utils.Task<Void>(afterInsert) {
            @Override
            public Void doInBackground() throws Throwable {
                // Reads the clock once so a new row gets equal created and updated times, e.g.
                // both set to the same currentTimeMillis value; the caller's model object is
                // changed in place.
                final var now = System.currentTimeMillis();
                actionStackModel.setCreatedAtUnix(now);
                actionStackModel.setUpdatedAtUnix(now);
                dao.insertActionStack(actionStackModel);
                return null;
            }
        });
    }

    public void updateActionStack(OnlineActionStackModel actionStackModel, Utils.Consumer<Void> afterUpdate) {
        ThreadUtils.executeByDb(new Utils.Task<Void>(afterUpdate) {
            @Override
            public Void doInBackground() throws Throwable {
                // Only the updated time moves; whatever created time the model already holds is
                // written back as it is.
                actionStackModel.setUpdatedAtUnix(System.currentTimeMillis());
                dao.updateActionStack(actionStackModel);
                return null;
            }
        });
    }

    /**
     * Filtering by type and by sync state is left entirely to the DAO query; this method adds no
     * condition of its own.
     */
    public void getUnSyncedActionByType(int type, Utils.Consumer<List<OnlineActionStackModel>> consumer) {
        ThreadUtils.executeByDb(new Utils.Task<List<OnlineActionStackModel>>(consumer) {
            @Override
            public List<OnlineActionStackModel> doInBackground() throws Throwable {
                return dao.getUnSyncedActionByType(type);
            }
        });
    }

    public void getUnSyncedEditActionByNoteId(String noteId, Utils.Consumer<List<OnlineActionStackModel>> consumer) {
        ThreadUtils.executeByDb(new Utils.Task<List<OnlineActionStackModel>>(consumer) {
            @Override
            public List<OnlineActionStackModel> doInBackground() throws Throwable {
                return dao.getUnSyncedEditActionByNoteId(noteId);
            }
        });
    }

    /**
     * Unlike getUnSyncedEditActionByNoteId, no note id is passed to the DAO here.
     */
    public void getUnSyncedEditActions(Utils.Consumer<List<OnlineActionStackModel>> consumer) {
        ThreadUtils.executeByDb(new Utils.Task<List<OnlineActionStackModel>>(consumer) {
            @Override
            public List<OnlineActionStackModel> doInBackground() throws Throwable {
                return dao.getUnSyncedEditAction();
            }
        });
    }

    /**
     * Takes no filter argument; which rows are removed is decided by the DAO query alone, and the
     * consumer is given a null result.
     */
    public void deleteAllSyncedAction(Utils.Consumer<Void> afterDelete) {
        ThreadUtils.executeByDb(new Utils.Task<Void>(afterDelete) {
            @Override
            public Void doInBackground() throws Throwable {
                dao.deleteAllSyncedAction();
                return null;
            }
        });
    }

    public void deleteAllAction(Utils.Consumer<Void> afterDelete) {
        ThreadUtils.executeByDb(new Utils.Task<Void>(afterDelete) {
            @Override
            public Void doInBackground() throws Throwable {
                dao.deleteAllAction();
                return null;
            }
        });
    }

}
