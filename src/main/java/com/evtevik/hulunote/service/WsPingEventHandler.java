/*
 * Receives a connection status code: ONLINE, PENDING or OFFLINE.
 */
package com.evtevik.hulunote.service;

public interface WsPingEventHandler {
    public static final int ONLINE = 0;
    public static final int PENDING = 1;
    public static final int OFFLINE = 2;

    void pingHandle(int code);
}
