/*
 * Performs the package's blocking backend POSTs: the JSON body goes to a path under BASE and the
 * answer body comes back as text, so callers run it off the main thread.
 */
package com.telnodex.zylib;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The backend calls of this package: a JSON POST to BASE + path, answering the body. */
final class ZYHttp
{
    static final OkHttpClient CLIENT = new OkHttpClient();
    private static final String BASE = "http://feedback.example/ZYGameServer/app/v2/";
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private ZYHttp() {}

    static String post(String path, JSONObject body) throws IOException
    {
        Request request = new Request.Builder().url(BASE + path)
                .post(RequestBody.create(JSON_TYPE, body.toJSONString())).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            // Any non-2xx status becomes an IOException naming the path and code, e.g.
            // "getGameList: HTTP 500"; the response closes after its body is read.
            if (!response.isSuccessful()) throw new IOException(path + ": HTTP " + response.code());
            return response.body().string();
        }
    }
}
