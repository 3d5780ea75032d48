/*
 * Receives events from the OkHttp WebSocket used for collaborative sync. Every text message goes
 * to a database message handler and also to the application's OT message handler when one is set.
 * Failures on the current socket ask the application to reconnect until three retries have failed;
 * it then disconnects and runs the closed callback. Both callbacks must be set before the socket
 * opens or fails, because they are run without a null check.
 */
package com.evtevik.hulunote.service;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtevik.hulunote.GlobalContextApplication;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * 同步协同的监听类
 */
public class HulunoteWebSocketListener extends WebSocketListener {
    private GlobalContextApplication ctx;

    private DatabaseCommonMessageHandler commonMessageHandler;


    private Runnable onWebSocketClosedFunc;
    private Runnable onWebSocketOpenedFunc;

    /**
     * Consecutive failure count, reset to 0 on open, on close and when reconnecting is abandoned.
     */
    private int retry = 0;

    public HulunoteWebSocketListener(GlobalContextApplication ctx) {
        this.ctx = ctx;

        commonMessageHandler = new DatabaseCommonMessageHandler(ctx);
    }

    @Override
    public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
        Log.e("OT", "协同连接断开，退出");
        retry = 0;
        onWebSocketClosedFunc.run();
    }

    @Override
    public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, @Nullable Response response) {
        // A socket replaced by a reconnect is cancelled; its failure is not the connection's.
        if (webSocket != ctx.getWebSocket()) {
            return;
        }
        // Trace: failures one to three raise retry from 0 to 3 and each asks for a reconnect. The
        // fourth finds 3, resets the count, disconnects and stops retrying.
        if (retry == 3) {
            Log.e("OT", "协同连接错误，重连3次失败，退出");
            retry = 0;
            ctx.disconnect2OT();
            onWebSocketClosedFunc.run();
            return;
        }

        retry++;

        Log.e("OT", "协同连接错误: " + t.getMessage());

        ctx.reconnect2OT();
    }

    @Override
    public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {
        // Exact string match. A pong with other key order or spacing does not set the pong flag,
        // though it still reaches both handlers below like any other message.
        if (text.equals("{\"type\":\"pong\",\"success\":true}")) {
            Log.i("OT-PONG", text);

            ctx.setReceivedPong(true);
        }

        commonMessageHandler.onMessage(text);

        if (ctx.getOtMessageHandler() != null) {
            ctx.getOtMessageHandler().onMessage(text);
        }
    }

    @Override
    public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
        Log.i("OT", "协同已连接");
        // A successful open clears earlier failures, so a later outage again gets three reconnect
        // attempts.
        retry = 0;

        onWebSocketOpenedFunc.run();
    }

    public Runnable getOnWebSocketClosedFunc() {
        return onWebSocketClosedFunc;
    }

    public void setOnWebSocketClosedFunc(Runnable onWebSocketClosedFunc) {
        this.onWebSocketClosedFunc = onWebSocketClosedFunc;
    }

    public Runnable getOnWebSocketOpenedFunc() {
        return onWebSocketOpenedFunc;
    }

    public void setOnWebSocketOpenedFunc(Runnable onWebSocketOpenedFunc) {
        this.onWebSocketOpenedFunc = onWebSocketOpenedFunc;
    }
}
