/*
 * Takes a hands-free photo with the front camera and posts it as a quick note. Once the CAMERA
 * permission is granted, doBusiness opens the camera, shows its preview and counts down on the
 * button text once a second, ending in a click. The picture callback writes the shot to a file,
 * then releases the camera and backs out. The upload, the note post, the optional sound and the
 * refresh of the note screens are handed to ThreadUtils.onThreadLooper.
 */
package com.evtevik.hulunote;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evtevik.base.BaseActivity;
import com.evtevik.hulunote.view.CameraPreview;
import com.evtevik.utilcode.util.HttpUtils;
import com.evtevik.utilcode.util.Mp3PlayerUtils;
import com.evtevik.utilcode.util.ThreadUtils;
import com.evtevik.utilcode.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AutoTakePictureActivity extends BaseActivity {

  private GlobalContextApplication app;
  private String content;
  private Boolean playFinishMp3;

  private Camera mCamera;
  private CameraPreview mPreview;
  private FrameLayout previewView;
  private Button takeButton;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    app = (GlobalContextApplication) getApplication();
  }


  @Override
  public void initData(Bundle bundle) {
    if (null != bundle) {
      // content is the text placed before the image in the note; a missing extra gives an empty
      // string. playFinishMp3 decides whether a sound plays after posting.
      content = bundle.getString(Constants.AUDIO_CONTENT, "");
      playFinishMp3 = bundle.getBoolean(Constants.AUDIO_PLAY_FINISH_MP3, false);
    }
  }

  @Override
  public void initView(Bundle savedInstanceState, View contentView) {
    previewView = findViewById(R.id.auto_picture_preview);
    takeButton = findViewById(R.id.auto_picture_take_button);
  }

  @Override
  public void doBusiness() {
    String[] PERMISSIONS_TARGET = {
      Manifest.permission.CAMERA
    };
    List<String> permissionList = new ArrayList<>();
    for (String permission : PERMISSIONS_TARGET) {
      if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
        permissionList.add(permission);
      }
    }
    // requestPermissions returns at once. The camera is opened once the user has answered.
    if (!permissionList.isEmpty()) {
      // Request code 1 is the code onRequestPermissionsResult checks before it reruns doBusiness.
      ActivityCompat.requestPermissions(this, permissionList.toArray(new String[]{}), 1);
      return;
    }

    // 创建Camera实例
    mCamera = getCameraInstance();
    if (mCamera == null) {
      Log.e("AutoTakePicture", "初始化摄像头失败");
      // Without a front camera, or with one that fails to open, the screen closes at once.
      onBackPressed();
    } else {
      mPreview = new CameraPreview(this, mCamera);
      FrameLayout preview = previewView;
      preview.addView(mPreview);
      // 拍照完毕
      Camera.PictureCallback mPicture = (data, camera) -> {
        // Shots go to tmp/hulunote/ under the app's external documents folder. Each one is named
        // by a random UUID, so shots don't overwrite one another.
        String filePrefix = app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/tmp/hulunote/";
        String file = filePrefix + UUID.randomUUID().toString() + ".png";
        File dir = new File(filePrefix);
        if (!dir.exists()) {
          dir.mkdirs();
        }
        try {
          try (FileOutputStream fos = new FileOutputStream(new File(file))) {
            fos.write(data);
            fos.flush();
            fos.close();
          }
          // upload picture to api
          ThreadUtils.onThreadLooper(() -> {
            try {
              Map<String, String> headers = Collections.singletonMap("X-Functor-Api-Token", app.getToken());
              Map<String, Object> result = HttpUtils.uploadImage(app.getApi("files_upload_api"), new File(file), headers, Map.class);
              // Expects a response shaped {"data": {"filename": ...}}. Any other shape throws, and
              // the user is told, as when the upload fails.
              String url = (String) ((Map<?, ?>) result.get("data")).get("filename");
              // Example: content "hi" and url "u" give hi<br><img src="u">.
              String input_content = String.format("%s<br><img src=\"%s\">", content, url);
              // A fresh UUID identifies the note itself, apart from the file name.
              insertInputOnlineSync(UUID.randomUUID().toString(), input_content);
              if (playFinishMp3) {
                Mp3PlayerUtils.playWithOnComplete(app, R.raw.audio_2_1, mediaPlayer -> {
                });
              }
              // Refreshes whichever of the two note screens is current, so the new entry shows
              // there.
              loadAndRefreshData();
            } catch (Exception e) {
              Log.e("imageUpload", e.getMessage());
              ToastUtils.make().setGravity(Gravity.CENTER, 0, 0)
                .show("在线快捷记录失败");
            }
          });
        } catch (Exception e) {
          Log.e("AutoTakePicture", e.getMessage());
        }
        // Release happens whether or not the write succeeded, before the activity backs out.
        camera.release();
        onBackPressed();
      };
      takeButton.setOnClickListener((v) -> {
        // Once a picture is being taken, the countdown and further taps stop.
        takeButton.setClickable(false);
        takeButton.setText("");
        // Only the JPEG callback is given; the shutter and raw callbacks are null.
        mCamera.takePicture(null, null, mPicture);
      });
      Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
          // The chain is driven by the button's own text. Starting from 3, it reads 2, 1 and 0
          // after one, two and three seconds, and clicks at four. Any other text, including the
          // empty text a manual tap sets, ends the chain.
          String count = takeButton.getText().toString();
          if (count.equals("3")) {
            takeButton.setText("2");
            sendEmptyMessageDelayed(0, 1000);
          } else if (count.equals("2")) {
            takeButton.setText("1");
            sendEmptyMessageDelayed(0, 1000);
          } else if (count.equals("1")) {
            takeButton.setText("0");
            sendEmptyMessageDelayed(0, 1000);
          } else if (count.equals("0")) {
            takeButton.performClick();
          }
        }
      };
      handler.sendEmptyMessageDelayed(0, 1000);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 1) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        // Only the first result is checked, since doBusiness asks for CAMERA alone. A grant reruns
        // the whole setup; a denial closes the screen.
        doBusiness();
      } else {
        onBackPressed();
      }
    }
  }

  // 打开第一个前置摄像头
  private Camera getCameraInstance() {
    Camera.CameraInfo info = new Camera.CameraInfo();
    int numberOfCameras = Camera.getNumberOfCameras();
    // Returns the first front-facing camera. If that one fails to open, no other camera is tried
    // and null is returned, as when no camera faces front.
    for (int i = 0; i < numberOfCameras; i++) {
      Camera.getCameraInfo(i, info);
      if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
        try {
          return Camera.open(i);
        } catch (Throwable e) {
          e.printStackTrace();
          return null;
        }
      }
    }
    return null;
  }

  private void insertInputOnlineSync(String uuid, String content) {
    try {
      content = "<p>" + content + "</p>";
      String token = app.getToken();
      // The JSON body gets an escaped copy; offline, the raw HTML is kept, as the main screen's quick input does.
      String postjson = String.format("{\"content-html\": \"%s\", \"uuid\": \"%s\"}", content.replace("\\", "\\\\").replace("\"", "\\\""), uuid);
      if (!app.isAlive()) {
        // When the app reports it is not alive, the note is kept offline under the same uuid
        // instead of being posted.
        app.saveOfflineQuick(uuid, content);
      } else {
        HttpUtils.post(app.getApi("quick_input_api"), postjson, Collections.singletonMap("X-Functor-Api-Token", token), Map.class);
      }
    } catch (Exception e) {
      e.printStackTrace();
      ToastUtils.make().setGravity(Gravity.CENTER, 0, 0)
        .show("在线快捷记录失败");
    }
  }

  private void insertInputOnline(String uuid, String content) {
    // Same as insertInputOnlineSync, but handed to ThreadUtils.onThreadLooper instead of running
    // in the caller.
    ThreadUtils.onThreadLooper(() -> insertInputOnlineSync(uuid, content));
  }

  private void loadAndRefreshData() {
    Activity currentActivity = app.getCurrentActivity();
    // Any other current activity is left as it is.
    if (currentActivity instanceof OnlineMainActivity) {
      ((OnlineMainActivity) currentActivity).refreshData();
    } else if (currentActivity instanceof OnlineNoteActivity) {
      ((OnlineNoteActivity) currentActivity).refreshData();
    }
  }


  @Override
  public int bindLayout() {
    return R.layout.activity_auto_take_picture;
  }

  @Override
  public void onDebouncingClick(View v) {
  }
}
