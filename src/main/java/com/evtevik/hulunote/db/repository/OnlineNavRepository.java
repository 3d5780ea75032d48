/*
 * Keeps the local table of OnlineNavModel rows in step with received lists and serves lookups and
 * searches over it through OnlineNavModelDao. Asynchronous methods wrap one or more DAO calls in a
 * Utils.Task run by ThreadUtils.executeByDb and pass any given consumer to that task. Methods with
 * a Sync suffix call the DAO on the caller's thread and return its result directly. initAll wipes
 * and refills the table. replaceNavs swaps in received navs except those that have a local
 * reminder, then purges deleted and quick-temp rows.
 */
package com.evtevik.hulunote.db.repository;

import android.app.Application;

import com.evtevik.hulunote.db.AppDatabase;
import com.evtevik.hulunote.db.dao.OnlineNavModelDao;
import com.evtevik.hulunote.db.modal.OnlineNavModel;
import com.evtevik.utilcode.util.ThreadUtils;
import com.evtevik.utilcode.util.Utils;

import java.util.List;
import java.util.stream.Collectors;

public class OnlineNavRepository {

    private static OnlineNavRepository instance;

    public final OnlineNavModelDao dao;

    private OnlineNavRepository(Application application) {
        final AppDatabase appDatabase = AppDatabase.getInstance(application);
        dao = appDatabase.OnlineNavModelDao();
    }

    /**
     * Only the first call creates the instance; getInstance returns null until it has run.
     */
    public static void init(Application application) {
        if (instance == null) {
            instance = new OnlineNavRepository(application);
        }
    }

    public static OnlineNavRepository getInstance() {
        return instance;
    }

    /**
     * Both runnables are called without a null check, so neither may be null here; afterFunc runs
     * in the finally block even when beforeFunc or a DAO call throws. The task has a null
     * consumer, so the caller gets no result back.
     */
    public <T> void initAll(List<OnlineNavModel> navs, Runnable beforeFunc, Runnable afterFunc) {
        ThreadUtils.executeByDb(new Utils.Task<T>(null) {
            @Override
            public T doInBackground() throws Throwable {
                try {
                    beforeFunc.run();
                    // Runs before the inserts so rows from the previous state are cleared before
                    // the new list is written.
                    dao.deleteAll();
                    for (final var nav: navs) {
                        dao.insert(nav);
                    }
                } finally {
                    afterFunc.run();
                }
                return null;
            }
        });
    }

    public <T> void insertNav(OnlineNavModel nav, Utils.Consumer<T> afterInsert) {
        ThreadUtils.executeByDb(new Utils.Task<T>(afterInsert) {
            @Override
            public T doInBackground() throws Throwable {
                dao.insert(nav);
                return null;
            }
        });
    }

    /**
     * Inserts one by one with no clearing step and no callback; what happens for an id already
     * present depends on the DAO's insert conflict handling.
     */
    public void insertNavs(List<OnlineNavModel> navs) {
        ThreadUtils.executeByDb(new Utils.Task<Void>(null) {
            @Override
            public Void doInBackground() throws Throwable {
                for (final var nav: navs) {
                    dao.insert(nav);
                }
                return null;
            }
        });
    }

    /**
     * Unlike initAll, both runnables may be null here, and afterFunc still runs in finally if any
     * step throws.
     */
    public <T> void replaceNavs(List<OnlineNavModel> navs, Runnable beforeFunc, Runnable afterFunc) {
        ThreadUtils.executeByDb(new Utils.Task<T>(null) {
            @Override
            public T doInBackground() throws Throwable {
                try {
                    if (beforeFunc != null) {
                        beforeFunc.run();
                    }
                    // navs with a reminder are kept as they are locally
                    final var hasRemindNavs = dao.getHasRemind()
                            .stream()
                            .collect(Collectors.toMap(OnlineNavModel::getId, nav -> nav));

                    // A received nav whose id matches a local reminder nav is skipped, so the
                    // stored copy is kept; every other one is deleted by id and reinserted.
                    // Example: local reminder nav "a" and received ["a", "b"] leave "a" as stored
                    // and replace "b". Collectors.toMap throws if getHasRemind returns two rows
                    // with one id.
                    for (final var nav: navs) {
                        if (hasRemindNavs.get(nav.getId()) == null) {
                            // Deleting by id first makes the following insert act as a replace
                            // when the row already exists.
                            dao.deleteById(nav.getId());
                            dao.insert(nav);
                        }
                    }

                    // These purges run after the loop, so they also apply to rows just written
                    // from navs.
                    dao.deleteAllDeleted();
                    dao.deleteAllQuickTemp();
                } finally {
                    if (afterFunc != null) {
                        afterFunc.run();
                    }
                }
                return null;
            }
        });
    }

    public void getNavById(String navId, Utils.Consumer<OnlineNavModel> afterGetFunc) {
        ThreadUtils.executeByDb(new Utils.Task<OnlineNavModel>(afterGetFunc) {
            @Override
            public OnlineNavModel doInBackground() throws Throwable {
                return dao.getNavById(navId);
            }
        });
    }

    /**
     * Same DAO query as getNavById, but run on the calling thread and returned directly.
     */
    public OnlineNavModel getNavByIdSync(String navId) {
        return dao.getNavById(navId);
    }

    public void getNoteNavs(String noteId, Utils.Consumer<List<OnlineNavModel>> afterGetFunc) {
        ThreadUtils.executeByDb(new Utils.Task<List<OnlineNavModel>>(afterGetFunc) {
            @Override
            public List<OnlineNavModel> doInBackground() throws Throwable {
                return dao.getNoteNavs(noteId);
            }
        });
    }

    public List<OnlineNavModel> getNoteNavsSync(String noteId) {
        return dao.getNoteNavs(noteId);
    }

    public void getAllNavs(Utils.Consumer<List<OnlineNavModel>> afterGetFunc) {
        ThreadUtils.executeByDb(new Utils.Task<List<OnlineNavModel>>(afterGetFunc) {
            @Override
            public List<OnlineNavModel> doInBackground() throws Throwable {
                return dao.getAllNavs();
            }
        });
    }

    /**
     * The task returns null, so the consumer is always handed null.
     */
    public <T> void deleteNav(String id, Utils.Consumer<T> afterInsert) {
        ThreadUtils.executeByDb(new Utils.Task<T>(afterInsert) {
            @Override
            public T doInBackground() throws Throwable {
                dao.deleteById(id);
                return null;
            }
        });
    }

    /**
     * Issues one DAO delete per id, with no callback; an empty list does nothing.
     */
    public void deleteNavs(List<String> ids) {
        ThreadUtils.executeByDb(new Utils.Task<Void>(null) {
            @Override
            public Void doInBackground() throws Throwable {
                for (final var id: ids) {
                    dao.deleteById(id);
                }
                return null;
            }
        });
    }

    public <T> void deleteAll(Utils.Consumer<T> afterDelete) {
        ThreadUtils.executeByDb(new Utils.Task<T>(afterDelete) {
            @Override
            public T doInBackground() throws Throwable {
                dao.deleteAll();
                return null;
            }
        });
    }

    public <T> void deleteNoteNavs(String noteId, Utils.Consumer<T> afterDelete) {
        ThreadUtils.executeByDb(new Utils.Task<T>(afterDelete) {
            @Override
            public T doInBackground() throws Throwable {
                dao.deleteNoteNavs(noteId);
                return null;
            }
        });
    }

    public <T> void debugDeleteAllNoteRoots(Utils.Consumer<T> afterDelete) {
        ThreadUtils.executeByDb(new Utils.Task<T>(afterDelete) {
            @Override
            public T doInBackground() throws Throwable {
                dao.debugDeleteAllRoot();
                return null;
            }
        });
    }

    public void searchNavs(String keyword, Utils.Consumer<List<OnlineNavModel>> afterSearch) {
        ThreadUtils.executeByDb(new Utils.Task<List<OnlineNavModel>>(afterSearch) {
            @Override
            public List<OnlineNavModel> doInBackground() throws Throwable {
                // Wraps the keyword in SQL LIKE wildcards so it matches anywhere in the text, e.g.
                // "plan" becomes "%plan%"; a null keyword becomes "%null%" through string
                // concatenation.
                final var searchWord = "%" + keyword + "%";
                return dao.searchNavs(searchWord);
            }
        });
    }

    public List<OnlineNavModel> searchNavsSync(String keyword) {
        final var searchWord = "%" + keyword + "%";
        return dao.searchNavs(searchWord);
    }

    /**
     * Same wildcard wrapping as searchNavs, but sent to the DAO's html search query.
     */
    public void searchNavsByHtml(String keyword, Utils.Consumer<List<OnlineNavModel>> afterSearch) {
        ThreadUtils.executeByDb(new Utils.Task<List<OnlineNavModel>>(afterSearch) {
            @Override
            public List<OnlineNavModel> doInBackground() throws Throwable {
                final var searchWord = "%" + keyword + "%";
                return dao.searchNavsByHtml(searchWord);
            }
        });
    }

    public List<OnlineNavModel> searchNavsByHtmlSync(String keyword) {
        final var searchWord = "%" + keyword + "%";
        return dao.searchNavsByHtml(searchWord);
    }

    /**
     * Runs on the caller's thread even though it has no Sync suffix.
     */
    public List<OnlineNavModel> searchNavsByParentId(String parentId) {
        return dao.searchNavsByParentId(parentId);
    }

    /**
     * Returns the DAO's boxed Long as is, on the calling thread.
     */
    public Long getCountSync() {
        return dao.getCount();
    }

    public void getRemindAt(String remindAt, Utils.Consumer<List<OnlineNavModel>> afterGetFunc) {
        ThreadUtils.executeByDb(new Utils.Task<List<OnlineNavModel>>(afterGetFunc) {
            @Override
            public List<OnlineNavModel> doInBackground() throws Throwable {
                return dao.getRemindAt(remindAt);
            }
        });
    }

    /**
     * count goes to the DAO unchanged; how it limits the result is set by that query.
     */
    public void getHasTodoNavs (int count, Utils.Consumer<List<OnlineNavModel>> afterGet) {
        ThreadUtils.executeByDb(new Utils.Task<List<OnlineNavModel>>(afterGet) {
            @Override
            public List<OnlineNavModel> doInBackground() throws Throwable {
                return dao.getHasTodoNavs(count);
            }
        });
    }


}
