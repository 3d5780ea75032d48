/*
 * Stores OnlineNoteModel rows through OnlineNoteModelDao behind a singleton that init creates and
 * getInstance returns. initAll and insertNote run in a Utils.Task with a null consumer, so callers
 * get no signal when they finish. getNoteById, getAllNotes and deleteAll pass the caller's
 * consumer to the task. getNoteByIdSync and getCountSync query on the calling thread.
 */
package com.evtevik.hulunote.db.repository;

import android.app.Application;

import com.evtevik.hulunote.db.AppDatabase;
import com.evtevik.hulunote.db.dao.OnlineNoteModelDao;
import com.evtevik.hulunote.db.modal.OnlineNoteModel;
import com.evtevik.utilcode.util.ThreadUtils;
import com.evtevik.utilcode.util.Utils;

import java.util.List;

public class OnlineNoteRepository {

    private static OnlineNoteRepository instance;

    public final OnlineNoteModelDao dao;

    private OnlineNoteRepository(Application application) {
        final AppDatabase appDatabase = AppDatabase.getInstance(application);
        dao = appDatabase.OnlineNoteModelDao();
    }


    /**
     * A second call keeps the first instance; before the first call getInstance returns null.
     */
    public static void init(Application application) {
        if (instance == null) {
            instance = new OnlineNoteRepository(application);
        }
    }

    public static OnlineNoteRepository getInstance() {
        return instance;
    }

    /**
     * Clears the table and then inserts the given list within one task, so the old rows are gone
     * before the new ones are written; T only types the task, whose result is always null.
     */
    public <T> void initAll(List<OnlineNoteModel> notes) {
        ThreadUtils.executeByDb(new Utils.Task<T>(null) {
            @Override
            public T doInBackground() throws Throwable {
                dao.deleteAll();
                for(final var note: notes) {
                    dao.insert(note);
                }
                return null;
            }
        });
    }

    /**
     * Nothing tells the caller when the row has been written, since the task has no consumer.
     */
    public void insertNote(OnlineNoteModel note) {
        ThreadUtils.executeByDb(new Utils.Task<Void>(null) {
            @Override
            public Void doInBackground() throws Throwable {
                dao.insert(note);
                return null;
            }
        });
    }

    public void getNoteById(String noteId, Utils.Consumer<OnlineNoteModel> afterGetFunc) {
        ThreadUtils.executeByDb(new Utils.Task<OnlineNoteModel>(afterGetFunc) {
            @Override
            public OnlineNoteModel doInBackground() throws Throwable {
                return dao.getNoteById(noteId);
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

    public void getAllNotes(Utils.Consumer<List<OnlineNoteModel>> afterGetFunc) {
        ThreadUtils.executeByDb(new Utils.Task<List<OnlineNoteModel>>(afterGetFunc) {
            @Override
            public List<OnlineNoteModel> doInBackground() throws Throwable {
                return dao.getAllNotes();
            }
        });
    }

    /**
     * Same DAO query as getNoteById, but returned directly on the calling thread.
     */
    public OnlineNoteModel getNoteByIdSync(String id) {
        return dao.getNoteById(id);
    }

    public Long getCountSync() { return dao.getCount(); }
}
