// Stand-in for com.iflytek.cloud.InitListener of the iFlytek MSC speech SDK (not served from a
// Maven repository). Only the members the app calls.
package com.iflytek.cloud;

public interface InitListener {
    /** Called once the engine is ready; 0 means success. */
    void onInit(int code);
}
