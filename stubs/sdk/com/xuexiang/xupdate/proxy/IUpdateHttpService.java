// Stand-in for com.xuexiang.xupdate.proxy.IUpdateHttpService of the XUpdate library (not served
// from a Maven repository): the HTTP service the app supplies for the update check. Only the
// members the stand-in calls (the check is a POST; no APK download).
package com.xuexiang.xupdate.proxy;

import java.util.Map;

public interface IUpdateHttpService {

    void asyncPost(String url, Map<String, Object> params, Callback callBack);

    interface Callback {
        /** result is the response body. */
        void onSuccess(String result);

        void onError(Throwable throwable);
    }
}
