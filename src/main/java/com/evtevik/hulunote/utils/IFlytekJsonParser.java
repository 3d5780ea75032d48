package com.evtevik.hulunote.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFlytekJsonParser {

    /**
     * Reads one dictation result, {"ws":[{"cw":[{"w":"..."}, ...]}, ...]}, and joins the first
     * candidate word of each ws entry. Text that is not such JSON gives what was read before the
     * fault, "" at worst.
     */
    public static String parseIatResult(String json) {
        StringBuilder sb = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                sb.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
