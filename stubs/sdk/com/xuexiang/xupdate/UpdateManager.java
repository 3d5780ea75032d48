// Stand-in for com.xuexiang.xupdate.UpdateManager (its Builder) of the XUpdate library (not served
// from a Maven repository): one update check. It sends the params set in XUpdate to the update
// URL through the app's IUpdateHttpService (as a POST), and reads the reply in XUpdate's
// default JSON form:
//   {"Code":0, "Msg":"", "UpdateStatus":0|1|2, "VersionCode":int, "VersionName":"",
//    "ModifyContent":"", "DownloadUrl":"", "ApkSize":int, "ApkMd5":""}
// (UpdateStatus 0 none, 1 update, 2 forced update). A failed request gives error 2000, a Code other
// than 0 or unreadable JSON error 2006, and no newer VersionCode than the installed one (or
// UpdateStatus 0) error 2004, each through XUpdate's failure listener. A newer version is shown in
// an AlertDialog with its notes; "升级" opens the download URL. Everything after the request runs
// on the main thread. Only the members the app calls.
package com.xuexiang.xupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.utils.UpdateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {

    public static class Builder {

        private final Context context;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private String updateUrl;

        Builder(Context context) {
            this.context = context;
        }

        public Builder updateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public void update() {
            XUpdate xUpdate = XUpdate.get();
            IUpdateHttpService.Callback callback = new IUpdateHttpService.Callback() {
                @Override
                public void onSuccess(String result) {
                    mainHandler.post(() -> onChecked(result));
                }

                @Override
                public void onError(Throwable throwable) {
                    mainHandler.post(() -> fail(new UpdateError(UpdateError.CHECK_NET_REQUEST,
                            "检查更新请求失败: " + throwable.getMessage())));
                }
            };
            xUpdate.httpService.asyncPost(updateUrl, xUpdate.params, callback);
        }

        private void onChecked(String json) {
            JSONObject result;
            try {
                result = new JSONObject(json);
            } catch (JSONException e) {
                fail(new UpdateError(UpdateError.CHECK_PARSE, "版本更新信息解析失败: " + json));
                return;
            }
            if (result.optInt("Code", -1) != 0) {
                fail(new UpdateError(UpdateError.CHECK_PARSE, "版本更新信息有误: " + result.optString("Msg")));
                return;
            }
            int status = result.optInt("UpdateStatus");
            if (status == 0 || result.optInt("VersionCode") <= UpdateUtils.getVersionCode(context)) {
                fail(new UpdateError(UpdateError.CHECK_NO_NEW_VERSION, "已是最新版本"));
                return;
            }

            String downloadUrl = result.optString("DownloadUrl");
            AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                    .setTitle("是否升级到" + result.optString("VersionName") + "版本？")
                    .setMessage(result.optString("ModifyContent"))
                    .setPositiveButton("升级", (d, which) -> context.startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl))))
                    .setCancelable(status != 2);
            if (status != 2) {
                dialog.setNegativeButton("取消", null);
            }
            dialog.show();
        }

        private void fail(UpdateError error) {
            XUpdate.get().failureListener.onFailure(error);
        }
    }
}
