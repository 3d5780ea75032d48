// Stand-in for com.iflytek.cloud.SpeechUtility of the iFlytek MSC speech SDK (not served from a
// Maven repository). The real class logs in to the iFlytek cloud with the app id; here there is
// no cloud, so it only records the parameters. Only the members the app calls.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechUtility {

    private SpeechUtility() {
    }

    /** params is "appid=<id>,engine_mode=msc". */
    public static SpeechUtility createUtility(Context context, String params) {
        Log.i("SpeechUtility", "createUtility: " + params);
        return new SpeechUtility();
    }
}
