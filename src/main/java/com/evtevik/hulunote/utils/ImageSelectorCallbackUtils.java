/*
 * Wraps the system image picker as an ActivityResult contract. createIntent stores the caller's
 * Callback and asks for any image type. parseResult passes the returned Uri to that Callback only
 * on RESULT_OK. The stored Callback ties the two calls together.
 */
package com.evtevik.hulunote.utils;

import static android.app.Activity.RESULT_OK;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.function.Consumer;

public class ImageSelectorCallbackUtils {
    public interface Callback extends Consumer<Uri> {}

    public static class TakeImage extends ActivityResultContract<Callback, Boolean> {
        private Callback callback;

        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Callback cb) {
            callback = cb;

            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);

            return intent;
        }

        @Override
        public Boolean parseResult(int resultCode, @Nullable Intent intent) {
            // Any other result code, such as a cancelled pick, returns false without calling the
            // callback.
            boolean done = (resultCode == RESULT_OK);
            if (done && callback != null) {
                Uri uri = intent.getData();
                callback.accept(uri);
            }

            return done;
        }

        @Nullable
        @Override
        public final SynchronousResult<Boolean> getSynchronousResult(@NonNull Context context, Callback callback) {
            // Returning null skips any immediate result, so the picker always launches.
            return null;
        }
    }
}
