/*
 * Sends one signed JSON POST and turns every outcome into an ApiResponse plus a callback. request
 * signs the parameters together with the secret and posts them without it. It hands the reply text
 * to the caller's parser, then calls onSuccess for code 0 or onFailure otherwise, on the calling
 * thread and before returning. I/O and JSON parse errors become code -1.
 */
package com.fenreria.sdk;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class HttpClient {

    /**
     * 设置后替换请求地址的 scheme 和 host，如 -Dfenreria.api.host=http://127.0.0.1:8089
     */
    static final String HOST_PROPERTY = "fenreria.api.host";

    /**
     * 签名参数（secret 参与签名但不发送），以 JSON POST 到 url，解析应答并回调
     */
    static <T> ApiResponse<T> request(String url, Map<String, Object> params, String secret,
                                      ResponseParser<T> parser, Callback<T> callback) {
        String host = System.getProperty(HOST_PROPERTY);
        if (host != null) {
            url = url.replaceFirst("^https?://[^/]+", host);
        }
        Map<String, Object> signed = new HashMap<>(params);
        signed.put("secret", secret);
        // The body is built from params rather than from signed, so the secret feeds the sign but
        // is not added to the body.
        JsonObject body = new Gson().toJsonTree(params).getAsJsonObject();
        body.addProperty("sign", SignUtils.sign(signed));

        ApiResponse<T> response;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // From status 400 up the error stream is read. A null stream and a null parse result
            // both end in the IOException below.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            response = in == null ? null : parser.parse(new String(FileUtil.readBytes(in), StandardCharsets.UTF_8));
            if (response == null) {
                throw new IOException("empty response, HTTP " + conn.getResponseCode());
            }
        } catch (IOException | JsonParseException e) {
            response = new ApiResponse<>(-1, e.toString());
        }
        if (response.getCode() == 0) {
            callback.onSuccess(response.getData());
        } else {
            callback.onFailure(response.getCode(), response.getMessage());
        }
        return response;
    }
}
