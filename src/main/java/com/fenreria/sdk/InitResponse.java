/*
 * Init reply data with no getters. Outside the class, its fields are visible only through
 * toString, which includes the token.
 */
package com.fenreria.sdk;

/**
 * SDK 初始化接口返回的数据
 */
public class InitResponse {
    private String appKey;
    private String deviceId;
    private String token;
    private long serverTime;

    @Override
    public String toString() {
        return "InitResponse(appKey=" + this.appKey + ", deviceId=" + this.deviceId + ", token=" + this.token + ", serverTime=" + this.serverTime + ")";
    }
}
