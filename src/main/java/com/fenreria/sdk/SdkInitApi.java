/*
 * Builds and sends the SDK initialization request. It collects the app key, a 6-character random
 * nonce, a millisecond timestamp, the advertising id (sent as both deviceId and advertiserId), the
 * SDK version, the OS release and the default language. It then passes the URL, body and secret to
 * HttpClient with a parser for InitResponse.
 */
package com.fenreria.sdk;

import android.os.Build;

import java.util.Locale;

/**
 * 初始化SDK API
 */
public class SdkInitApi {

	public static ApiResponse<InitResponse> init(String appKey, String secret, String advertisingId,
								   Callback<InitResponse> callback) {
		ApiRequestBuilder rb = new ApiRequestBuilder("https://api.sdk-host.example/api/ig/sdk/init");

		rb.addParam("appKey", appKey);
		String nonce = RandomUtil.randomString(6);
		rb.addParam("nonce", nonce);
		long timestamp = System.currentTimeMillis();
		rb.addParam("timestamp", timestamp);
		rb.addParam("deviceId", advertisingId);
		String sdkVersion = "2.1";
		rb.addParam("sdkVersion", sdkVersion);
		rb.addParam("advertiserId", advertisingId);
		String os = "android_" + Build.VERSION.RELEASE;
		rb.addParam("os", os);
		String language = Locale.getDefault().getLanguage();
		rb.addParam("language", language);

		ResponseParser<InitResponse> parser = new ResponseParser<>(InitResponse.class);
		return HttpClient.request(rb.getUrl(), rb.getBody(), secret, parser, callback);
	}

}
