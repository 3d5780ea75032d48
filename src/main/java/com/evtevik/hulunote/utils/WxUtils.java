/*
 * Static helpers for preparing data and images. They shrink a Bitmap to a byte limit, download a
 * URL into bytes, read a byte range of a file, and decode a scaled or centre-cropped thumbnail
 * from an image file. Each returns null instead of throwing when input is rejected or an I/O,
 * decode or memory error occurs, and logs under TAG. extractThumbNail bounds its decode with
 * MAX_DECODE_PICTURE_SIZE, and getHtmlByteArray relies on inputStreamToByte.
 */
package com.evtevik.hulunote.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;
import android.view.Gravity;

import com.evtevik.utilcode.util.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class WxUtils {
    public static final String TAG = "WXUtils";
    /**
     * Upper bound on source pixels divided by the sample size, checked in extractThumbNail before
     * the full decode.
     */
    private static final int MAX_DECODE_PICTURE_SIZE = 1920 * 1440;

    /**
     * 将Bitmap转换成指定大小的byte数组
     *
     * @param bitmap      待转换的bitmap
     * @param needRecycle 是否需要在转换后回收bitmap
     * @param maxBytes       目标大小字节数
     *
     * @return 返回null说明转换失败
     */
    public static byte[] bmpToByteArray(final Bitmap bitmap, final boolean needRecycle, int maxBytes) {
        if (bitmap == null) {
            return null;
        }
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // After each JPEG attempt the quality is halved, so attempts run at 100, 50, 25, 12,
            // 6, 3 and 1, and quality reaches 0 once 1 has been tried.
            int quality = 100;
            // PNG ignores the quality argument, so the first attempt is always lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            while (true) {
                // The sizes are byte counts compared directly, so maxBytes 32768 means 32 KB.
                int currentBytes = output.toByteArray().length;
                if (currentBytes <= maxBytes) {
                    break;
                }
                Log.i("WxImagCompress", "微信分享图片压缩中，目标大小为:" + maxBytes + "kb, 目前大小为:" + currentBytes + "kb, qulity:" + quality);
                output.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
                quality = quality / 2;
                if (quality == 0) {
                    Log.i("WxImagCompress", "微信分享图片压缩中， 质量已最低，仍未达标，进行size压缩");

                    // Size fallback: each pass multiplies the scale by 0.9 (0.9, 0.81, 0.729, and
                    // so on), cutting the area by about 19%. It re-encodes at JPEG quality 100
                    // until the result fits maxBytes.
                    float scale = 1;
                    Matrix matrix = new Matrix();
                    while (true) {
                        currentBytes = output.toByteArray().length;
                        if (currentBytes <= maxBytes) {
                            break;
                        } else {
                            Log.i("WxImagCompress", "微信分享图片压缩中，目标大小为:" + maxBytes + "kb, 目前大小为:" + currentBytes + "kb, scale:" + scale);
                            output.reset();
                            scale = (float) (scale * 0.9d);
                            matrix.setScale(scale, scale);
                            // createBitmap may return the source itself, hence the identity check
                            // before recycling.
                            Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            scaled.compress(Bitmap.CompressFormat.JPEG, 100, output);
                            if (scaled != bitmap) {
                                scaled.recycle();
                            }
                        }
                    }
                    // Shown once after the size loop ends. The outer loop then sees the fitting
                    // size and exits.
                    ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).setTextColor(Color.RED).setDurationIsLong(true).show("经过多次压缩，图片可能不够清晰度，建议存到图库中");
                }
            }

            // The bitmap is recycled only after the bytes are copied out. If an exception occurs
            // it is left unrecycled even when needRecycle is true.
            byte[] result = output.toByteArray();
            if (needRecycle) {
                bitmap.recycle();
            }

            output.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for a connection error, and for a non-200 response, because inputStreamToByte
     * catches the resulting null stream.
     */
    public static byte[] getHtmlByteArray(final String website_url) {
        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;

        try {
            urlConnection = (HttpURLConnection) new URL(website_url).openConnection();
            // Only a 200 response opens the stream. Any other code leaves inputStream null.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // 获取流
                inputStream = urlConnection.getInputStream();
            }
            return WxUtils.inputStreamToByte(inputStream);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on the successful return path as well, after the bytes have already been read.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    /**
     * inputStream转为字节数组
     */
    public static byte[] inputStreamToByte(InputStream is) {
        try {
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            int ch;
            // Reads one byte per call. An empty stream gives an empty array, while a null stream
            // or a read failure gives null.
            while ((ch = is.read()) != -1) {
                bytestream.write(ch);
            }
            byte imgdata[] = bytestream.toByteArray();
            bytestream.close();
            return imgdata;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] readFromFile(String fileName, int offset, int len) {
        if (fileName == null) {
            return null;
        }

        File file = new File(fileName);
        if (!file.exists()) {
            Log.i(TAG, "readFromFile: file not found");
            return null;
        }

        // A len of -1 means the whole file length. Example: for a 100-byte file, offset 0 with len
        // -1 reads all 100 bytes, but offset 10 with len -1 is rejected below because 10 + 100 >
        // 100.
        if (len == -1) {
            len = (int) file.length();
        }

        Log.d(TAG, "readFromFile : offset = " + offset + " len = " + len + " offset + len = " + (offset + len));

        if (offset < 0) {
            Log.e(TAG, "readFromFile invalid offset:" + offset);
            return null;
        }
        if (len <= 0) {
            Log.e(TAG, "readFromFile invalid len:" + len);
            return null;
        }
        // Rejects ranges that end past the end of the file.
        if (offset + len > (int) file.length()) {
            Log.e(TAG, "readFromFile invalid file len:" + file.length());
            return null;
        }

        byte[] b = null;
        try {
            // Any open, seek or read error, including a file that shrank after the checks, makes
            // the method return null.
            RandomAccessFile in = new RandomAccessFile(fileName, "r");
            b = new byte[len];  // 创建合适文件大小的数组
            in.seek(offset);
            in.readFully(b);
            in.close();

        } catch (Exception e) {
            Log.e(TAG, "readFromFile : errMsg = " + e.getMessage());
            e.printStackTrace();
            b = null;
        }
        return b;
    }

    public static Bitmap extractThumbNail(final String path, final int height, final int width, final boolean crop) {
        boolean isOk = true;
        // A null path short-circuits here, so the equals call below never runs on null.
        isOk = isOk && path != null;
        isOk = isOk && !path.equals("");
        isOk = isOk && height > 0;
        isOk = isOk && width > 0;
        if (!isOk) {
            return null;
        }

        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            // The first pass fills only outWidth and outHeight without allocating pixels, so the
            // returned bitmap is normally null.
            options.inJustDecodeBounds = true;
            Bitmap tmpBmp = BitmapFactory.decodeFile(path, options);
            if (tmpBmp != null) {
                tmpBmp.recycle();
            }
            Log.d(TAG, "extractThumbNail: round=" + width + "x" + height + ", crop=" + crop);

            final double beX = options.outWidth * 1.0 / width;
            final double beY = options.outHeight * 1.0 / height;
            Log.d(TAG, "extractThumbNail: extract beX = " + beX + ", beY = " + beY);
            // beX and beY say how many times the source exceeds the target on each axis. crop
            // takes the smaller ratio so the sampled image still covers the box, and fit takes the
            // larger so it stays inside. Example: for 4000x3000 into 400x400, beX is 10 and beY is
            // 7.5, so crop samples by 7 and fit by 10. The decoder may round the sample size down
            // to a power of two.
            options.inSampleSize = (int) (crop ? (beY > beX ? beX : beY) : (beY < beX ? beX : beY));
            if (options.inSampleSize <= 1) {
                options.inSampleSize = 1;
            }

            // NOTE: out of memory error
            while (options.outHeight * options.outWidth / options.inSampleSize > MAX_DECODE_PICTURE_SIZE) {
                options.inSampleSize++;
            }

            int newHeight = height;
            int newWidth = width;
            // Keeps the aspect ratio. Example: for 4000x3000 into 400x400, crop gives a width of
            // 400*4000/3000 = 533 at height 400, and fit gives a height of 400*3000/4000 = 300 at
            // width 400.
            if (crop) {
                if (beY > beX) {
                    newHeight = (int) (newWidth * 1.0 * options.outHeight / options.outWidth);
                } else {
                    newWidth = (int) (newHeight * 1.0 * options.outWidth / options.outHeight);
                }
            } else {
                if (beY < beX) {
                    newHeight = (int) (newWidth * 1.0 * options.outHeight / options.outWidth);
                } else {
                    newWidth = (int) (newHeight * 1.0 * options.outWidth / options.outHeight);
                }
            }
            options.inJustDecodeBounds = false;
            Log.i(TAG, "bitmap required size=" + newWidth + "x" + newHeight + ", orig=" + options.outWidth + "x" + options.outHeight
                    + ", sample=" + options.inSampleSize);
            bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                Log.e(TAG, "bitmap decode failed");
                return null;
            }
            Log.i(TAG, "bitmap decoded size=" + bitmap.getWidth() + "x" + bitmap.getHeight());
            // Scales to the exact computed size, however far inSampleSize has already reduced the
            // decoded image.
            Bitmap scale = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            if (scale != null) {
                bitmap.recycle();
                bitmap = scale;
            }
            if (crop) {
                // Centres the crop. In the 533x400 example the x offset is (533 - 400) >> 1 = 66
                // and the y offset is 0.
                final Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) >> 1,
                        (bitmap.getHeight() - height) >> 1, width, height);
                if (cropped == null) {
                    return bitmap;
                }
                bitmap.recycle();
                bitmap = cropped;
                Log.i(TAG, "bitmap croped size=" + bitmap.getWidth() + "x" + bitmap.getHeight());
            }
            return bitmap;
        } catch (final OutOfMemoryError e) {
            Log.e(TAG, "decode bitmap failed: " + e.getMessage());
        }
        return null;
    }
}
