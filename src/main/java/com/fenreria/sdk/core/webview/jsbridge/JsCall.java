/*
 * Bundles one page call for JsBridgeHandler to dispatch: the host activity, the method name, the
 * JSON params and the callback that receives the JsResult.
 */
package com.fenreria.sdk.core.webview.jsbridge;

import android.app.Activity;

import com.google.gson.JsonObject;

/**
 * 页面发起的一次 JsBridge 调用
 */
public class JsCall {

    /**
     * Handlers report back through this callback, and JsBridgeHandler also calls it with error -1
     * when no method matches or the call throws.
     */
    public interface Callback {
        void onResult(JsResult result);
    }

    private final Activity activity;
    private final String method;
    private final JsonObject params;
    private final Callback callback;

    public JsCall(Activity activity, String method, JsonObject params, Callback callback) {
        this.activity = activity;
        this.method = method;
        this.params = params;
        this.callback = callback;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getMethod() {
        return method;
    }

    public JsonObject getParams() {
        return params;
    }

    public Callback getCallback() {
        return callback;
    }
}
