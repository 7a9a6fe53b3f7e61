/*
 * Result of one JsBridge call, made only through success, which fixes code 0 and the message
 * success, or error, which has no data. toString writes code, msg and data as one JSON object.
 */
package com.fenreria.sdk.core.webview.jsbridge;

import com.google.gson.JsonObject;

/**
 * JsBridge 调用结果，toString() 为返回给页面的 JSON
 */
public class JsResult {

    private final int code;
    private final String msg;
    private final JsonObject data;

    private JsResult(int code, String msg, JsonObject data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static JsResult success(JsonObject data) {
        return new JsResult(0, "success", data);
    }

    public static JsResult error(int code, String msg) {
        return new JsResult(code, msg, null);
    }

    @Override
    public String toString() {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        // Error results carry null data, which is stored as JSON null.
        json.add("data", data);
        return json.toString();
    }
}
