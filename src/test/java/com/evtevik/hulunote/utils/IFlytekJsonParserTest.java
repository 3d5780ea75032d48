package com.evtevik.hulunote.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IFlytekJsonParserTest {

    /** A dictation result gives the first candidate of each word, in order; other text gives "". */
    @Test
    public void joinsTheFirstCandidateOfEachWord() {
        String result = "{\"sn\":1,\"ls\":false,\"bg\":0,\"ed\":0,\"ws\":["
                + "{\"bg\":0,\"cw\":[{\"sc\":0.0,\"w\":\"五分钟后\"}]},"
                + "{\"bg\":0,\"cw\":[{\"sc\":0.0,\"w\":\"喝水\"},{\"sc\":0.0,\"w\":\"和水\"}]},"
                + "{\"bg\":0,\"cw\":[{\"sc\":0.0,\"w\":\"。\"}]}]}";
        assertEquals("五分钟后喝水。", IFlytekJsonParser.parseIatResult(result));
        assertEquals("", IFlytekJsonParser.parseIatResult("{\"sn\":2,\"ls\":true,\"ws\":[]}"));
        assertEquals("", IFlytekJsonParser.parseIatResult("not json"));
        // What was read before a broken entry is kept.
        assertEquals("你好", IFlytekJsonParser.parseIatResult("{\"ws\":[{\"cw\":[{\"w\":\"你好\"}]},{\"cw\":[]}]}"));
    }
}
