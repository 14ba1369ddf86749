/*
 * Posts form fields through one shared OkHttpClient and parses the reply as JSON, turning every
 * failure into null.
 */
package com.zenbevio.ddzjdb.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtil {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Posts params as a form; the answer's body as a JSON object, or null when the call or the parsing fails. */
    public static JSONObject postRequest(String url, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        // execute blocks, so this must not run on Android's main thread.
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            // A reply that is not a JSON object throws inside the try, so HTTP errors, network
            // errors and bad bodies all reach the caller the same way, as null.
            return JSONObject.parseObject(response.body().string());
        } catch (Exception e) {
            return null;
        }
    }
}
