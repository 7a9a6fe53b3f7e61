/*
 * Generic reply envelope that ResponseParser fills by using a type token, so that data is typed as
 * T.
 */
package com.fenreria.sdk;

/**
 * 服务端应答：{"code":0,"msg":"...","data":{...}}，code 为 0 表示成功
 */
public class ApiResponse<T> {
    private int code;
    private String msg;
    private T data;

    /**
     * Builds a response with no data, so getData returns null.
     */
    ApiResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
