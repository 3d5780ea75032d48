package com.evtevik.hulunote.service.ot;

/**
 * The heartbeat. count numbers the pings since the connection last closed.
 */
public class Ping implements OTSendMessage {
    private int count = 0;

    public void next() {
        count++;
    }

    public void reset() {
        count = 0;
    }

    public int getCount() {
        return count;
    }

    @Override
    public String toJson() {
        // Concatenated rather than formatted, so the digits never follow the locale.
        return "{"
                + "\"type\": \"ping\","
                + "\"payload\": {"
                + "\"count\": " + count
                + "}"
                + "}";
    }

    @Override
    public String getType() {
        return "ping";
    }

    @Override
    public String toString() {
        return "Ping{" +
                "count=" + count +
                '}';
    }
}
