// Stand-in for com.iflytek.cloud.util.ResourceUtil of the iFlytek MSC speech SDK (not served from
// a Maven repository). The real method locates an engine resource file inside the APK for the
// native engine; the stand-in engines read no resources, so it only names the file. Only the
// members the app calls.
package com.iflytek.cloud.util;

import android.content.Context;

public class ResourceUtil {

    public enum RESOURCE_TYPE {
        assets
    }

    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        return type + "|" + path;
    }
}
