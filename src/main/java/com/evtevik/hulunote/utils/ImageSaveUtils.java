/*
 * Writes a bitmap into the shared image collection through MediaStore: a new entry is inserted
 * with a display name and the JPEG type, then the bitmap is compressed into that entry's output
 * stream.
 */
package com.evtevik.hulunote.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

public class ImageSaveUtils {

    /**
     * Adds the bitmap to the gallery as a JPEG under the given name.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The try-with-resources closes the stream whether or not compressing fails.
        try (OutputStream out = resolver.openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // An I/O failure is only printed, and the method returns normally.
            e.printStackTrace();
        }
    }
}
