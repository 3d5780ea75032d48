/*
 * Shows a note image from the file whose name and path come in the bundle passed to initData, and
 * lets the user save it to the gallery or send it to a WeChat chat or Moments. The bitmap is
 * decoded once and shared by the UI thread and the background share methods. The share methods
 * read it under the activity's lock, and onDestroy recycles it under that same lock and deletes
 * the file, so a late share finds the bitmap recycled and sends nothing. The progress dialog is
 * shown on click and dismissed on the UI thread before the request goes to the application's
 * WeChat API.
 */
package com.evtevik.hulunote;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.evtevik.base.BaseActivity;
import com.evtevik.hulunote.utils.ImageSaveUtils;
import com.evtevik.hulunote.utils.WxUtils;
import com.evtevik.hulunote.view.AutoResizeImageView;
import com.evtevik.hulunote.view.ProgressDialog;
import com.evtevik.utilcode.util.ThreadUtils;
import com.evtevik.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.File;

/**
 * 分享笔记图片
 */
public class NoteShareImageActivity extends BaseActivity {

    // 各个组件
    private ImageButton saveButton;
    private ImageButton wxButton;
    private ImageButton wxFindButton;
    private ImageButton moreButton;
    private ImageButton backButton;
    private AutoResizeImageView imageView;
    private GlobalContextApplication app;

    /**
     * Decoded from filePath in initData; every read on a background thread and the recycle in
     * onDestroy happen inside synchronized(this).
     */
    private Bitmap imageBitmap;
    private String filePath;
    /**
     * Temporary image owned by this screen; onDestroy deletes it.
     */
    private File imageFile;
    private String fileName;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        app = (GlobalContextApplication) getApplication();
        // The bundle must carry both keys; filePath is used to decode the image and later to
        // delete it.
        fileName = savedInstanceState.getString("note_share_file_name");
        filePath = savedInstanceState.getString("note_share_file_path");
        imageFile = new File(filePath);
        imageBitmap = BitmapFactory.decodeFile(filePath);
        progressDialog = new ProgressDialog.Builder(this).create();
    }

    @Override
    public void onDebouncingClick(View v) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_note_share_image;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        backButton = findViewById(R.id.note_share_back_button);
        saveButton = findViewById(R.id.note_share_save_button);
        wxButton = findViewById(R.id.note_share_wx_button);
        wxFindButton = findViewById(R.id.note_share_wxfind_button);
        moreButton = findViewById(R.id.note_share_more_button);
        imageView = findViewById(R.id.note_share_image);
    }

    @Override
    public void doBusiness() {

        // 返回键
        backButton.setOnClickListener((v) -> {
            this.onBackPressed();
        });

        // 设置图片
        imageView.setImageBitmap(imageBitmap);

        // 保存到图库
        saveButton.setOnClickListener((v) -> {
            // The image is saved under fileName, and the toast shows as soon as the call returns.
            ImageSaveUtils.saveBitmap(this, imageBitmap, fileName);
            ToastUtils.showShort("已保存至图库");
        });

        // 分享给微信好友
        wxButton.setOnClickListener((v) -> {
            progressDialog.show();
            // Encoding the image can be slow, so the share runs on a looper thread instead of the
            // UI thread.
            ThreadUtils.onThreadLooper(this::shareToWx);
        });

        // 分享到微信朋友圈
        wxFindButton.setOnClickListener((v) -> {
            progressDialog.show();
            ThreadUtils.onThreadLooper(this::shareToWxFind);
        });

        // 其他分享
        moreButton.setOnClickListener((v) -> {
            // Placeholder action: the dialog opens and closes at once around a "coming soon"
            // toast.
            progressDialog.show();
            ToastUtils.showShort("敬请期待");
            progressDialog.dismiss();
        });
    }


    // 分享给微信好友
    private void shareToWx() {
        WXImageObject imgObj = new WXImageObject();
        // This shares the lock with onDestroy, so the bitmap cannot be recycled while it is being
        // read; if it is already recycled, the screen is closing and nothing is sent.
        synchronized (this) {
            if (imageBitmap.isRecycled()) {
                return;
            }
            // The bitmap is rescaled to its own width and height, then passed to
            // WxUtils.bmpToByteArray with a 512 * 1024 limit argument.
            imgObj.imageData = WxUtils.bmpToByteArray(Bitmap.createScaledBitmap(imageBitmap, imageBitmap.getWidth(), imageBitmap.getHeight(), true), false, 512 * 1024);
        }
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = this.buildTransaction("img");
        req.message = msg;
        // WXSceneSession sends to a single chat; shareToWxFind differs only in using
        // WXSceneTimeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // The dismiss is posted to the UI thread because this method runs on a background looper.
        runOnUiThread(() -> progressDialog.dismiss());
        app.getIWxApi().sendReq(req);
    }

    // 分享到微信朋友圈
    private void shareToWxFind() {
        WXImageObject imgObj = new WXImageObject();
        synchronized (this) {
            if (imageBitmap.isRecycled()) {
                return;
            }
            imgObj.imageData = WxUtils.bmpToByteArray(Bitmap.createScaledBitmap(imageBitmap, imageBitmap.getWidth(), imageBitmap.getHeight(), true), false, 512 * 1024);
        }
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = this.buildTransaction("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        runOnUiThread(() -> progressDialog.dismiss());
        app.getIWxApi().sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Gives each request a unique transaction id: the type followed by the millisecond clock,
        // or only the clock when type is null.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        // Taking the same lock as the share methods makes the recycle wait for any encoding in
        // progress.
        synchronized (this) {
            if (imageBitmap != null) {
                imageBitmap.recycle();
            }
        }
        // The shared image file is removed when the screen is destroyed, so its path cannot be
        // used afterwards.
        if (imageFile != null && imageFile.exists()) {
            imageFile.delete();
        }
        super.onDestroy();
    }
}
