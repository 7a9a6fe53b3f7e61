/*
 * Exposes native actions to web pages through the JS bridge. Each public method annotated with
 * JsMethod handles one named call, reads its parameters from the JsCall and answers through the
 * call's callback with JsResult.success or JsResult.error. The four link methods share one
 * pattern: stop if no Activity is bound, reject an empty "url" with code -1, then hand the URL to
 * a launcher and map the outcome to success or "open error.".
 */
package com.fenreria.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.fenreria.sdk.core.LinkOpener;
import com.fenreria.sdk.core.webview.jsbridge.JsBridgeHandler;
import com.fenreria.sdk.core.webview.jsbridge.JsCall;
import com.fenreria.sdk.core.webview.jsbridge.JsMethod;
import com.fenreria.sdk.core.webview.jsbridge.JsResult;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;

public class BasicJsBridgeHandler extends JsBridgeHandler {

    /**
     * Answers with one comma-separated string under "jsbList". It scans this.getClass(), so
     * annotated public methods of a subclass and inherited ones are listed too.
     */
    @JsMethod(name = "getSupportJsb", permission = 0x00)
    public void listSupportedJsMethods(JsCall jsCall) {
        JsonObject json = new JsonObject();
        StringBuilder sb = new StringBuilder();
        Class<?> clazz = this.getClass();
        Method[] methods = clazz.getMethods();
        for (Method method : methods) {
            JsMethod m = method.getAnnotation(JsMethod.class);
            if (m != null) {
                String methodName = m.name();
                // A comma goes before every name except the first, e.g.
                // "getSupportJsb,openChromeTab,openDeeplink". The order follows getMethods, which
                // does not guarantee any order.
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(methodName);
            }
        }
        json.addProperty("jsbList", sb.toString());
        jsCall.getCallback().onResult(JsResult.success(json));
    }

    /**
     * @param jsCall params {"url": "must be http/https url scheme"}
     */
    @JsMethod(name = "openChromeTab", permission = 0x00)
    public void openChromeTab(JsCall jsCall) {
        Activity activity = jsCall.getActivity();
        // In this case the method returns without invoking the callback, so the page gets no
        // reply.
        if (activity == null) {
            return; // 未成功绑定在 activity 上
        }
        String url = JsonUtil.getString(jsCall.getParams(), "url", null);
        if (TextUtils.isEmpty(url)) {
            jsCall.getCallback().onResult(JsResult.error(-1, "url is empty."));
            return;
        }
        // Only http and https URLs reach the tab launcher. Any other scheme gets the same code -1
        // as an empty URL, but with the message "open error.".
        if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) {
            jsCall.getCallback().onResult(JsResult.error(-1, "open error."));
        } else {
            // Success is reported as soon as open returns; no check is made here that the tab
            // actually opened.
            ChromeTabLauncher.getInstance(activity).open(activity, url);
            jsCall.getCallback().onResult(JsResult.success(null));
        }
    }

    /**
     * @param jsCall params {"url": "deeplink uri"}
     */
    @JsMethod(name = "openDeeplink", permission = 0x00)
    public void openDeeplink(JsCall jsCall) {
        Activity activity = jsCall.getActivity();
        if (activity == null) {
            return; // 未成功绑定在 activity 上
        }
        String url = JsonUtil.getString(jsCall.getParams(), "url", null);
        if (TextUtils.isEmpty(url)) {
            jsCall.getCallback().onResult(JsResult.error(-1, "url is empty."));
            return;
        }
        // Unlike openChromeTab, no scheme check is made here. LinkOpener's boolean alone decides
        // success or "open error.".
        boolean res = LinkOpener.openDeeplink(activity, url, url, -1);
        if (res) {
            jsCall.getCallback().onResult(JsResult.success(null));
        } else {
            jsCall.getCallback().onResult(JsResult.error(-1, "open error."));
        }
    }

    /**
     * @param jsCall params {"url": "market uri"}
     */
    @JsMethod(name = "openMarket", permission = 0x00)
    public void openMarket(JsCall jsCall) {
        Activity activity = jsCall.getActivity();
        if (activity == null) {
            return; // 未成功绑定在 activity 上
        }
        String url = JsonUtil.getString(jsCall.getParams(), "url", null);
        if (TextUtils.isEmpty(url)) {
            jsCall.getCallback().onResult(JsResult.error(-1, "url is empty."));
            return;
        }
        boolean res = LinkOpener.openMarket(activity, url, url);
        if (res) {
            jsCall.getCallback().onResult(JsResult.success(null));
        } else {
            jsCall.getCallback().onResult(JsResult.error(-1, "open error."));
        }
    }

    /**
     * @param jsCall params {"url": "url"}
     */
    @JsMethod(name = "openUrlOutSide", permission = 0x00)
    public void openUrlOutSide(JsCall jsCall) {
        Activity activity = jsCall.getActivity();
        if (activity == null) {
            return; // 未成功绑定在 activity 上
        }
        String url = JsonUtil.getString(jsCall.getParams(), "url", null);
        if (TextUtils.isEmpty(url)) {
            jsCall.getCallback().onResult(JsResult.error(-1, "url is empty."));
            return;
        }
        // The URL is handed off without a scheme check, and LinkOpener's boolean becomes the
        // reply.
        boolean res = LinkOpener.openUrl(activity, url, false);
        if (res) {
            jsCall.getCallback().onResult(JsResult.success(null));
        } else {
            jsCall.getCallback().onResult(JsResult.error(-1, "open error."));
        }
    }

}
