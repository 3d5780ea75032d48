// Stand-in for com.iflytek.cloud.WakeuperResult of the iFlytek MSC speech SDK (not served from a
// Maven repository). Only the members the app calls.
package com.iflytek.cloud;

public class WakeuperResult {

    private final String resultString;

    public WakeuperResult(String resultString) {
        this.resultString = resultString;
    }

    /** The wake-up result as JSON, e.g. {"sst":"wakeup","id":0,"keyword":"..."}. */
    public String getResultString() {
        return resultString;
    }
}
