/*
 * Callback taking one string response; a lambda can implement it.
 */
package com.evtevik.hulunote.service;

@FunctionalInterface
public interface WsMessageHandler {
    void onMessage(String response);
}
