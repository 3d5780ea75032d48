// Stand-in for com.xuexiang.xupdate.utils.UpdateUtils of the XUpdate library (not served from a
// Maven repository). Only the members the app calls.
package com.xuexiang.xupdate.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class UpdateUtils {

    /** The installed versionCode of the app, or -1 if it can't be read. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
