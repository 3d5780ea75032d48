// Stand-in for com.xuexiang.xupdate.entity.UpdateError of the XUpdate library (not served from a
// Maven repository). Only the members the app and the stand-in use.
package com.xuexiang.xupdate.entity;

public class UpdateError extends Throwable {

    /** The check request failed. */
    public static final int CHECK_NET_REQUEST = 2000;
    /** The server has no newer version. */
    public static final int CHECK_NO_NEW_VERSION = 2004;
    /** The update JSON could not be read. */
    public static final int CHECK_PARSE = 2006;

    private final int code;

    public UpdateError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
