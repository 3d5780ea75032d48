/*
 * Wraps the system camera capture as an ActivityResult contract. A Film pairs the target Uri with
 * a callback. createIntent stores the Film and asks the camera to write to that Uri. parseResult
 * runs the callback with that Uri only when the result is RESULT_OK. Because the stored Film links
 * the two calls, createIntent must run before parseResult.
 */
package com.evtevik.hulunote.utils;

import static android.app.Activity.RESULT_OK;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.function.Consumer;

public class CameraCallbackUtils {
    public static class Film {

        private Uri uri;
        private Consumer<Uri> callback;

        public Film(Uri uri, Consumer<Uri> consumer) {
            this.uri = uri;
            callback = consumer;
        }

        public void doCallback() {
            callback.accept(uri);
        }

        public Uri getUri() {
            return uri;
        }

        public void setUri(Uri uri) {
            this.uri = uri;
        }

        public Consumer<Uri> getCallback() {
            return callback;
        }

        public void setCallback(Consumer<Uri> callback) {
            this.callback = callback;
        }
    }

    public static class TakePicture extends ActivityResultContract<Film, Boolean> {

        private Film film;
        @Override
        @NonNull
        public Intent createIntent(@NonNull Context context, Film film) {
            // Kept so that parseResult, which only receives a result code and intent, knows which
            // Uri and callback to use.
            this.film = film;
            return new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, film.uri);
        }

        @Override
        public final Boolean parseResult(int resultCode, Intent intent) {
            boolean ret = resultCode == RESULT_OK;

            if (ret && film != null) {
                film.doCallback();
            }

            return ret;
        }

        @Nullable
        @Override
        public final SynchronousResult<Boolean> getSynchronousResult(@NonNull Context context, Film film) {
            // Returning null means every launch goes through the camera app rather than resolving
            // at once.
            return null;
        }
    }
}
