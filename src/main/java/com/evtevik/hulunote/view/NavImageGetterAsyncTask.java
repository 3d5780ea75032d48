/*
 * Downloads an image for a NavEditText in the background, saves it as PNG at the cache path
 * NavEditText checks before loading, and on the UI thread puts it into the view's placeholder
 * LevelListDrawable at level 1. Setting the view's own text again then makes the spans lay out
 * with the new bounds. Any failure returns null and leaves the placeholder showing.
 */
package com.evtevik.hulunote.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Editable;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NavImageGetterAsyncTask extends AsyncTask<String, Void, Bitmap> {
    LevelListDrawable mDrawable;
    NavEditText view;

    public NavImageGetterAsyncTask(NavEditText view, LevelListDrawable drawable) {
        this.mDrawable = drawable;
        this.view = view;
    }

    private void saveFileToCache(Bitmap bitmap, String url) {
        url = url.replace("https://", "nav_img/");
        String root = view.getContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/tmp/hulunote/";
        int filenameIndex = url.lastIndexOf("/") + 1;
        String fileName = url.substring(filenameIndex);
        String dirPath = root + url.substring(0, filenameIndex);
        String filePath = dirPath + fileName;
        File target = new File(filePath);
        if (!isInsideDir(new File(root), target)) {
            Log.e("Nav-Images", "缓存图片失败");
            return;
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream outputStream = new FileOutputStream(target)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Nav-Images", "缓存图片失败");
        }
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        String source = params[0];
        try {
            URL url = new URL(source);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10000);
            if (connection.getResponseCode() == 200) {
                try (InputStream inputStream = connection.getInputStream()) {
                    // Undecodable data yields null here; the save then fails inside its own catch
                    // and null is returned, so no image is set.
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    this.saveFileToCache(bitmap, source);
                    return bitmap;
                } finally {
                    connection.disconnect();
                }
            }
        } catch (Exception e) {
            Log.e("Nav-Images", e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
            mDrawable.addLevel(1, 1, drawable);
            // Shown at 80% of the bitmap's size, rounded up: 101x50 becomes 81x40.
            mDrawable.setBounds(0, 0, (int) (Math.ceil(bitmap.getWidth() * 0.8)), (int) (Math.ceil(bitmap.getHeight() * 0.8)));
            mDrawable.setLevel(1);
            Editable t = this.view.getText();
            // Setting the same Editable again forces a new layout, so the image span picks up the
            // drawable's new bounds.
            this.view.setText(t);
            view.setLoadedImage();
        }
    }
}
