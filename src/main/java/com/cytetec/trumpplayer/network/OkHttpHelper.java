/*
 * Sends form, query, multipart and download requests through one shared OkHttpClient, each
 * enqueued so the caller never blocks. Every builder passes its URL through resolve, which can
 * move the request to a server named by a system property, then through send, which reports a 2xx
 * body as a String, a saved file's path, the HTTP status, or -1. Downloads are written to a
 * ".part" file and renamed only after the whole body is in.
 */
package com.cytetec.trumpplayer.network;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Sends every request asynchronously; the handler is called on OkHttp's thread.
 * When the system property {@link #SERVER_PROPERTY} is set (e.g. "http://127.0.0.1:8080"), every
 * request's scheme, host and port are taken from it and the path is kept.
 */
public class OkHttpHelper {
    public static final String SERVER_PROPERTY = "trumpplayer.server";

    private static final OkHttpHelper INST = new OkHttpHelper();

    private final OkHttpClient client = new OkHttpClient();

    public static OkHttpHelper getInst() {
        return INST;
    }

    /**
     * Parameters are sent form-encoded in the map's insertion order; here the handler comes before
     * the params, unlike requestStringGet.
     */
    public void requestStringPost(String url, NetworkHandler handler, NetworkHttpParam params) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.add(e.getKey(), e.getValue());
        }
        send(new Request.Builder().url(resolve(url)).post(body.build()).build(), handler, null);
    }

    public void requestStringGet(String url, NetworkHttpParam params, NetworkHandler handler) {
        HttpUrl.Builder builder = resolve(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.addQueryParameter(e.getKey(), e.getValue());
        }
        send(new Request.Builder().url(builder.build()).build(), handler, null);
    }

    public void requestMultipartFilePost(String url, NetworkHandler handler, NetworkMultipartParams params) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.addFormDataPart(e.getKey(), e.getValue());
        }
        send(new Request.Builder().url(resolve(url)).post(body.build()).build(), handler, null);
    }

    /**
     * Saves the response body to target; onSuccess gets the file's path.
     */
    public void requestFile(String url, File target, NetworkHandler handler) {
        send(new Request.Builder().url(resolve(url)).build(), handler, target);
    }

    /**
     * HttpUrl.get throws IllegalArgumentException for a malformed URL, on the caller's thread.
     * Example: with the property pointing at a loopback server on port 8080, a path /a/b?q=1 is
     * kept and only scheme, host and port change; a property without a port gets the scheme's
     * default.
     */
    static HttpUrl resolve(String url) {
        HttpUrl httpUrl = HttpUrl.get(url);
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return httpUrl;
        }
        HttpUrl base = HttpUrl.get(server);
        return httpUrl.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    private void send(Request request, final NetworkHandler handler, final File target) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any connection failure, timeout or cancellation reaches the handler as -1, with
                // no status code.
                handler.onFailure(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        handler.onFailure(response.code());
                    } else if (target == null) {
                        // string reads the whole body into memory; the finally block closes the
                        // response in every branch.
                        handler.onSuccess(response.body().string());
                    } else {
                        save(response.body().source(), target);
                        handler.onSuccess(target.getAbsolutePath());
                    }
                } catch (IOException e) {
                    // An error while reading or saving the body is reported like a connection
                    // failure, as -1.
                    handler.onFailure(-1);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void save(BufferedSource in, File target) throws IOException {
        // Writing to a separate ".part" file means target only exists once complete, which
        // ResourceLoader's exists check relies on to skip finished downloads.
        File part = new File(target.getPath() + ".part");
        try (BufferedSink out = Okio.buffer(Okio.sink(part))) {
            out.writeAll(in);
        }
        if (!part.renameTo(target)) {
            throw new IOException("rename failed: " + target);
        }
    }
}
