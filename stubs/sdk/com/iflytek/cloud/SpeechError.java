// Stand-in for com.iflytek.cloud.SpeechError of the iFlytek MSC speech SDK (not served from a
// Maven repository). Only the members the app and the stand-ins use.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    public SpeechError(int errorCode, String description) {
        super(description + " (错误码:" + errorCode + ")");
    }
}
