/*
 * Parses a JSON reply into ApiResponse<T>. It builds the parameterized type at runtime from the
 * stored class, so Gson types the data as T rather than as a generic map.
 */
package com.fenreria.sdk;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

class ResponseParser<T> {
    private final Class<T> dataClass;

    ResponseParser(Class<T> dataClass) {
        this.dataClass = dataClass;
    }

    ApiResponse<T> parse(String json) {
        return new Gson().fromJson(json, TypeToken.getParameterized(ApiResponse.class, dataClass).getType());
    }
}
