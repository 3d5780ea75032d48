/*
 * Sends XUpdate's POST requests through HttpUtils, with the user token as a header on each
 * request. Depending on isPostJson, the params map becomes either a JSON body or a URL-encoded
 * query string. Any exception, including an HTTP or serialization failure, is passed to the
 * callback's onError instead of being thrown.
 */
package com.evtevik.hulunote.service;

import com.evtevik.utilcode.util.HttpUtils;
import com.evtevik.utilcode.util.ThreadUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * XUpdate的网络请求, 通过HttpUtils发送, 带上用户token。
 * The reply body goes to the callback from a worker thread.
 */
public class XUpdateHttpService implements IUpdateHttpService {

    /**
     * A singleton map, so it cannot change after construction. Every request carries the same
     * token header.
     */
    private final Map<String, String> headers;
    /** true: POST的参数作为JSON body发送; false: 作为url参数发送 */
    private final boolean isPostJson;

    public XUpdateHttpService(String token, boolean isPostJson) {
        this.headers = Collections.singletonMap("X-Functor-Api-Token", token);
        this.isPostJson = isPostJson;
    }

    @Override
    public void asyncPost(String url, Map<String, Object> params, Callback callBack) {
        ThreadUtils.onThreadLooper(() -> {
            try {
                String result;
                if (isPostJson) {
                    result = HttpUtils.postRawString(url, new ObjectMapper().writeValueAsString(params), headers);
                } else {
                    // Keys and values are URL-encoded and joined with "&". For example, {a=1, b="x
                    // y"} becomes "a=1&b=x+y". Empty params give "".
                    String query = params.entrySet().stream()
                            .map(entry -> encode(entry.getKey()) + "=" + encode(entry.getValue()))
                            .reduce((e1, e2) -> e1 + "&" + e2)
                            .orElse("");
                    // The parameters travel only in the URL, and the body sent is the empty JSON
                    // object "{}".
                    result = HttpUtils.postRawString(url + "?" + query, "{}", headers);
                }
                callBack.onSuccess(result);
            } catch (Exception e) {
                callBack.onError(e);
            }
        });
    }

    /**
     * Converts the value with String.valueOf, so a null value is sent as "null".
     */
    private static String encode(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Only reachable if UTF-8 were unsupported, which the Java platform rules out.
            throw new IllegalStateException(e);
        }
    }
}
