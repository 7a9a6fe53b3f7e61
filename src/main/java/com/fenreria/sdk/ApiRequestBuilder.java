/*
 * Holds a URL and request parameters; addParam chains, a repeated key overwrites the earlier
 * value, and getBody returns the live map, not a copy.
 */
package com.fenreria.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * API 请求：地址和参数
 */
class ApiRequestBuilder {
    private final String url;
    private final Map<String, Object> params = new HashMap<>();

    ApiRequestBuilder(String url) {
        this.url = url;
    }

    ApiRequestBuilder addParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    String getUrl() {
        return url;
    }

    Map<String, Object> getBody() {
        return params;
    }
}
