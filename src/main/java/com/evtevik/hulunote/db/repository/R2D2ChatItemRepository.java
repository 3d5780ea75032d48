/*
 * Stores R2D2ChatItem rows through R2D2ChatItemDao behind the same init-then-getInstance singleton
 * as the other repositories. insert and update run in a Utils.Task with no consumer, so the caller
 * is not told when they finish. Reads by id or page and deleteAll hand the caller's consumer to
 * the task. getCountSync queries on the calling thread.
 */
package com.evtevik.hulunote.db.repository;

import android.app.Application;

import com.evtevik.hulunote.db.AppDatabase;
import com.evtevik.hulunote.db.dao.R2D2ChatItemDao;
import com.evtevik.hulunote.db.modal.R2D2ChatItem;
import com.evtevik.utilcode.util.ThreadUtils;
import com.evtevik.utilcode.util.Utils;

import java.util.List;

public class R2D2ChatItemRepository {

    private static R2D2ChatItemRepository instance;
    public final R2D2ChatItemDao dao;

    private R2D2ChatItemRepository(Application application) {
        final AppDatabase appDatabase = AppDatabase.getInstance(application);
        dao = appDatabase.R2D2ChatItemDao();
    }

    /**
     * Only the first call creates the instance; later calls leave it as it is.
     */
    public static void init(Application application) {
        if (instance == null) {
            instance = new R2D2ChatItemRepository(application);
        }
    }

    public static R2D2ChatItemRepository getInstance() {
        return instance;
    }

    /**
     * T only types the task; the result is null and no consumer receives it.
     */
    public <T> void insert(R2D2ChatItem item) {
        ThreadUtils.executeByDb(new Utils.Task<T>(null) {
            @Override
            public T doInBackground() throws Throwable {
                dao.insert(item);
                return null;
            }
        });
    }

    public <T> void update(R2D2ChatItem item) {
        ThreadUtils.executeByDb(new Utils.Task<T>(null) {
            @Override
            public T doInBackground() throws Throwable {
                dao.update(item);
                return null;
            }
        });
    }

    public void getItemById(String id, Utils.Consumer<R2D2ChatItem> afterGetFunc) {
        ThreadUtils.executeByDb(new Utils.Task<R2D2ChatItem>(afterGetFunc) {
            @Override
            public R2D2ChatItem doInBackground() throws Throwable {
                return dao.getById(id);
            }
        });
    }

    /**
     * pageId is passed to the DAO unchanged; what a page holds is defined by that query.
     */
    public void getItemsByPage(int pageId, Utils.Consumer<List<R2D2ChatItem>> afterGetFunc) {
        ThreadUtils.executeByDb(new Utils.Task<List<R2D2ChatItem>>(afterGetFunc) {
            @Override
            public List<R2D2ChatItem> doInBackground() throws Throwable {
                return dao.getByPage(pageId);
            }
        });
    }

    /**
     * The consumer is handed a null result once the DAO delete has run.
     */
    public <T> void deleteAll(Utils.Consumer<T> afterDelete) {
        ThreadUtils.executeByDb(new Utils.Task<T>(afterDelete) {
            @Override
            public T doInBackground() throws Throwable {
                dao.deleteAll();
                return null;
            }
        });
    }

    public Long getCountSync() { return dao.getCount(); }
}
