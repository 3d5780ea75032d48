/*
 * Imports a Markdown file picked through an activity result as a new note, and exports a note tree
 * as a Markdown file in the shared Documents folder. On import, the title comes from the picked
 * file's name and is made unique against the notes already listed. The text is then turned into a
 * note with its navigation entries, and a create message goes to the sync channel. After that the
 * note and entries are stored locally and added to the list. The loading callbacks bracket only
 * the import; export reports success or failure with a toast.
 */
package com.evtevik.hulunote.service;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.Gravity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.evtevik.hulunote.GlobalContextApplication;
import com.evtevik.hulunote.db.modal.CombinedNote;
import com.evtevik.hulunote.db.modal.OnlineNavTreeModel;
import com.evtevik.hulunote.db.repository.OnlineNavRepository;
import com.evtevik.hulunote.db.repository.OnlineNoteRepository;
import com.evtevik.hulunote.service.ot.SendCreateNote;
import com.evtevik.hulunote.utils.Markdown2NoteUtils;
import com.evtevik.hulunote.utils.Note2MarkdownUtils;
import com.evtevik.utilcode.util.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.UUID;

public class ImportExportService {

    private Context ctx;
    private GlobalContextApplication app;

    private OnlineNoteRepository noteRepo;
    private OnlineNavRepository navRepo;

    private Runnable showLoadingCallback;
    private Runnable hideLoadingCallback;

    public ImportExportService(GlobalContextApplication app, Context ctx, Runnable showLoadingCallback, Runnable hideLoadingCallback) {
        this.app = app;
        this.ctx = ctx;

        noteRepo = OnlineNoteRepository.getInstance();
        navRepo = OnlineNavRepository.getInstance();

        this.showLoadingCallback = showLoadingCallback;
        this.hideLoadingCallback = hideLoadingCallback;
    }

    /**
     * Returns the path itself for URIs with no scheme or a file scheme, and the display-name
     * column for content URIs. Any other scheme, a null cursor or an empty cursor falls back to
     * the import prefix plus a random UUID.
     */
    private String getSelectedFilePath(Uri dataUri) {
        String scheme = dataUri.getScheme();

        if (scheme == null) {
            return dataUri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            return dataUri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            ContentResolver cr = ctx.getContentResolver();
            Cursor cursor = cr.query(dataUri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String filePath = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    // The cursor is closed on both the found and the empty paths before returning.
                    cursor.close();
                    return filePath;
                }
                cursor.close();
            }
        }

        return "导入文件_" + UUID.randomUUID().toString();
    }

    /**
     * Drops the text after the last dot, then tries the bare title, "(1)", "(2)" and so on until
     * no listed note has exactly that title. Example: "plan.md" with "plan" and "plan(1)" listed
     * gives "plan(2)". A title with no dot is checked unchanged.
     */
    private String checkAndSetNoteTitle(String title) {
        int idx = title.lastIndexOf(".");
        if (idx != -1) {
            title = title.substring(0, idx);
        }

        int paramIdx = 0;
        String tmpTitle = title;
        boolean flag = true;

        while (flag) {
            tmpTitle = paramIdx == 0 ? title : title + "(" + paramIdx + ")";

            final String searchTitle = tmpTitle;
            flag = app.getNoteListAdapter().getAllItems().stream()
                    .filter(m -> m.getTitle().equals(searchTitle)).findFirst().isPresent();
            if (!flag) {
                title = tmpTitle;
            }

            paramIdx++;
        }

        return title;
    }

    /**
     * Builds the callback to register for the document picker. Results other than RESULT_OK are
     * ignored without showing the loading indicator.
     */
    public ActivityResultCallback<ActivityResult> initMarkdownImportCallback() {
        return result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                showLoadingCallback.run();

                Intent intent = result.getData();

                Uri dataUri = intent.getData();

                String title = getSelectedFilePath(dataUri);
                title = checkAndSetNoteTitle(title);

                ContentResolver contentR = ctx.getContentResolver();
                // Try-with-resources closes the stream. Any exception from here on shows the
                // failure toast, including reading, converting, sending or storing. Once this
                // block is entered, the finally always hides the loading indicator.
                try (InputStream input = contentR.openInputStream(dataUri)) {
                    //读取内容
                    ByteArrayOutputStream outstr = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int length = 0;
                    while ((length = input.read(buffer)) != -1) {
                        outstr.write(buffer, 0, length);
                    }
                    // Decoded with the platform default charset, which is UTF-8 on Android.
                    String text = outstr.toString();
                    String dbId = app.getDefaultDbId();
                    Long accountId = app.getAccountId();

                    CombinedNote combinedNote = Markdown2NoteUtils.getInstance().markdown2Note(dbId, accountId, title, text);
                    final SendCreateNote sendCreateNote = combinedNote.createSendMessage();
                    sendCreateNote.setIgnoreDevice(true);

                    // Sent before the local inserts. If sending throws, nothing below runs: the
                    // note is neither stored nor listed, and the failure toast shows.
                    app.sendOTMessage(sendCreateNote);

                    noteRepo.insertNote(combinedNote.getNote());
                    navRepo.insertNavs(combinedNote.getNavs());
                    // The note goes into the adapter's full item list before the hard reload, so
                    // the reload shows it.
                    app.getNoteListAdapter().getAllItems().add(combinedNote.getNote());
                    app.getNoteListAdapter().reloadItemsHard();

                    app.setNoNeedRefreshMain();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).setTextColor(Color.RED)
                            .show("导入markdown失败");
                } finally {
                    hideLoadingCallback.run();
                }
            }
        };
    }

    /**
     * Builds the Markdown from the tree and replaces '|', '/' and spaces in the title with
     * underscores to form the file name. Example: "a/b c" is written to Documents/a_b_c.md under
     * external storage.
     */
    public void note2Markdown(String noteTitle, OnlineNavTreeModel root) {
        String markdown = new Note2MarkdownUtils(noteTitle, root).note2Markdown();

        String filename = noteTitle.replace("|", "_").replace("/", "_").replace(" ", "_");
        String filepath = Environment.getExternalStorageDirectory().getPath() + "/Documents/" + filename + ".md";

        File saveFile = new File(filepath);
        // The delete result is not checked. A FileOutputStream opened without append truncates an
        // existing file anyway.
        if (saveFile.exists()) {
            saveFile.delete();
        }

        try (FileOutputStream outputStream = new FileOutputStream(saveFile)) {
            // getBytes uses the platform default charset, UTF-8 on Android.
            outputStream.write(markdown.getBytes());
            outputStream.flush();

            ToastUtils.showShort("已导出笔记至：" + filepath);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).setTextColor(Color.RED)
                    .show("导出笔记失败");
        }
    }
}
