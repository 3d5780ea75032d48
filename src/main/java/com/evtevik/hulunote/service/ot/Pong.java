/*
 * Stands for the server's pong reply. Its type is fixed, it always reports success, and setSuccess
 * ignores its argument so Jackson can bind a success key without changing anything.
 */
package com.evtevik.hulunote.service.ot;

public class Pong implements OTReceiveMessage {
    @Override
    public Boolean getSuccess() {
        return true;
    }

    @Override
    public String getType() {
        return "pong";
    }

    public void setSuccess(Boolean success) {
    }

    @Override
    public String toString() {
        return "Pong{}";
    }
}
