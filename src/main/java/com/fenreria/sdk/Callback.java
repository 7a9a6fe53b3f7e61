package com.fenreria.sdk;

/**
 * API 结果回调
 */
public interface Callback<T> {
    void onSuccess(T data);

    /**
     * @param code 服务端返回的错误码，请求失败时为 -1
     */
    void onFailure(int code, String message);
}
