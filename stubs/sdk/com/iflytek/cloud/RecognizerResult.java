// Stand-in for com.iflytek.cloud.RecognizerResult of the iFlytek MSC speech SDK (not served from a
// Maven repository). Only the members the app calls.
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    /** The dictation result as iFlytek "iat" JSON: {"sn":1,"ls":true,"ws":[{"cw":[{"w":"..."}]}]}. */
    public String getResultString() {
        return resultString;
    }
}
