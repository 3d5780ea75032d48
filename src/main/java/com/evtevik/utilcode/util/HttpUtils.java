/*
 * Sends blocking HTTP requests through one shared OkHttpClient and returns the response body,
 * either as raw text or parsed by Jackson into a caller-given class. The GET, JSON POST and
 * multipart PNG upload methods each create the shared instance on first use, build the request,
 * copy the header map onto it, run the call synchronously, and throw an Exception carrying the
 * status code and message for any non-2xx response. The typed get, post and uploadImage wrap the
 * raw methods, so parsing starts only after a successful response.
 */
package com.evtevik.utilcode.util;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {
    /**
     * Created lazily by the first call of any raw method; the typed methods reach it only through
     * those.
     */
    private static HttpUtils instance = null;
    /**
     * Only the connect timeout is set, to 10 seconds; other settings keep the OkHttp builder's
     * defaults.
     */
    private OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .build();

    private HttpUtils() {
    }

    private static void newInstance() {
        instance = new HttpUtils();
    }

    // exposed interfaces

    public static String getRawString(String url, Map<String, String> query_params, Map<String, String> headers) throws Exception {
        // Checked at the start of each raw method so that instance.client exists before it is read
        // below.
        if (instance == null) {
            HttpUtils.newInstance();
        }

        // Each entry becomes key=value and entries are joined by & in the map's iteration order;
        // e.g. {a=1, b=2} gives "a=1&b=2", while an empty map yields "" through orElse.
        String query_string = query_params.entrySet().stream()
                .map(entry -> entry.getKey() + "=" + entry.getValue())
                .reduce((e1, e2) -> e1 + "&" + e2)
                .orElse("");

        // The ? is added only when there is a query string, so an empty map leaves the URL
        // unchanged.
        String real_url = !query_string.isEmpty() ? (url + '?' + query_string) : url;

        Request.Builder builder = new Request.Builder()
                .url(real_url);

        for (Map.Entry<String, String> item : headers.entrySet()) {
            // header() replaces any earlier value for the same name, so each map key sends one
            // value.
            builder.header(item.getKey(), item.getValue());
        }

        Request request = builder.build();

        // try-with-resources closes the response and releases its connection on both the error and
        // success paths.
        try (Response response = instance.client.newCall(request).execute()) {
            // isSuccessful is true only for codes 200 to 299; e.g. a 404 throws "HttpError: 404, "
            // followed by the reason phrase.
            if (!response.isSuccessful()) {
                String err = "HttpError: " + response.code() + ", " + response.message();
                throw new Exception(err);
            }

            // string() reads the whole body into memory and must run before the response is closed
            // at the end of this block.
            return response.body().string();
        }
    }

    public static String postRawString(String url, String body,  Map<String, String> headers) throws Exception {
        if (instance == null) {
            HttpUtils.newInstance();
        }

        // The body text is sent as given with a JSON content type; nothing here checks that it is
        // JSON.
        RequestBody req_body = RequestBody.create(
                body, MediaType.get("application/json; charset=utf-8")
        );

        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(req_body);

        for (Map.Entry<String, String> item : headers.entrySet()) {
            builder.header(item.getKey(), item.getValue());
        }

        Request request = builder.build();

        try (Response response = instance.client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                String err = "HttpError: " + response.code() + ", " + response.message();
                throw new Exception(err);
            }

            return response.body().string();
        }
    }

    public static String uploadImageRaw(String url, File file, Map<String, String> headers) throws Exception {
        if (instance == null) {
            HttpUtils.newInstance();
        }

        MediaType mediaType = MediaType.parse("image/png");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // The random name is sent as a separate text field "file-name", while the file part below
        // carries file.getName().
        String fileName = UUID.randomUUID() + ".png";
        builder.addFormDataPart("file-name", fileName);

        // The file is read from disk when the request is written and is always labeled image/png.
        builder.addFormDataPart("file", file.getName(), RequestBody.create(file, mediaType));

        MultipartBody multipartBody = builder.build();

        Request.Builder req_builder = new Request.Builder().url(url)
                .post(multipartBody);

        for (Map.Entry<String, String> item : headers.entrySet()) {
            req_builder.header(item.getKey(), item.getValue());
        }

        Request request = req_builder.build();

        try (Response response = instance.client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                String err = "HttpError: " + response.code() + ", " + response.message();
                throw new Exception(err);
            }

            return response.body().string();
        }
    }

    public static <T> T get(String url, Map<String, String> query_params, Map<String, String> headers, Class<T> classType) throws Exception {
                String str = HttpUtils.getRawString(url, query_params, headers);

        // A new ObjectMapper is made per call; readValue throws if the body cannot be mapped onto
        // classType.
        ObjectMapper objectMapper = new ObjectMapper();
        return objectMapper.readValue(str, classType);
    }

    public static <T> T post(String url, String body,  Map<String, String> headers, Class<T> classType) throws Exception {
        String str = HttpUtils.postRawString(url, body, headers);

        ObjectMapper objectMapper = new ObjectMapper();
        return objectMapper.readValue(str, classType);
    }

    public static <T> T uploadImage(String url, File file, Map<String, String> headers, Class<T> classType) throws Exception {
        String str = HttpUtils.uploadImageRaw(url, file, headers);

        ObjectMapper objectMapper = new ObjectMapper();
        return objectMapper.readValue(str, classType);
    }
}
