/*
 * Retained at runtime so JsBridgeHandler can find annotated methods by name through reflection.
 */
package com.fenreria.sdk.core.webview.jsbridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记可被页面调用的 JsBridge 方法
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JsMethod {
    /**
     * Must equal JsCall.getMethod exactly, case included, for the method to be chosen.
     */
    String name();

    int permission();
}
