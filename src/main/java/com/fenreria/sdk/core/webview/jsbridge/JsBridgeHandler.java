package com.fenreria.sdk.core.webview.jsbridge;

import java.lang.reflect.Method;

/**
 * 按 {@link JsMethod#name()} 将页面调用分发到子类的方法
 */
public abstract class JsBridgeHandler {

    /**
     * Scans public methods, inherited ones included, for a JsMethod whose name matches the call,
     * and invokes it with the JsCall as its only argument. If two methods share a name, which one
     * runs is unspecified because getMethods has no fixed order.
     */
    public void handle(JsCall jsCall) {
        for (Method method : getClass().getMethods()) {
            JsMethod m = method.getAnnotation(JsMethod.class);
            if (m != null && m.name().equals(jsCall.getMethod())) {
                try {
                    method.invoke(this, jsCall);
                } catch (Exception e) {
                    // When the method itself throws, getCause gives that exception. When the
                    // argument list does not fit the method, the cause is usually null, so the
                    // message ends with "null".
                    jsCall.getCallback().onResult(JsResult.error(-1, "call error: " + e.getCause()));
                }
                return;
            }
        }
        jsCall.getCallback().onResult(JsResult.error(-1, "method not supported: " + jsCall.getMethod()));
    }
}
