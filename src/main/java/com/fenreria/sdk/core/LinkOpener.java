/*
 * Opens URLs through ACTION_VIEW intents and returns whether some activity accepted them.
 * openDeeplink retries once with a fallback URL, and openMarket is openDeeplink without a result
 * request.
 */
package com.fenreria.sdk.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * 用其他应用打开链接
 */
public class LinkOpener {

    /**
     * @param fallbackUrl url 无法打开时改为打开的链接
     * @param requestCode 大于等于 0 时用 startActivityForResult 打开
     */
    public static boolean openDeeplink(Activity activity, String url, String fallbackUrl, int requestCode) {
        if (start(activity, url, requestCode, false)) {
            return true;
        }
        // Skips the retry when the fallback is null or equal to url, since that same intent just
        // failed. For example, a deeplink with no app to handle it falls through to its web
        // fallback.
        return fallbackUrl != null && !fallbackUrl.equals(url) && start(activity, fallbackUrl, requestCode, false);
    }

    public static boolean openMarket(Activity activity, String url, String fallbackUrl) {
        return openDeeplink(activity, url, fallbackUrl, -1);
    }

    /**
     * @param newTask 是否在新任务栈中打开
     */
    public static boolean openUrl(Activity activity, String url, boolean newTask) {
        return start(activity, url, -1, newTask);
    }

    /**
     * Only ActivityNotFoundException yields false; other exceptions, such as SecurityException,
     * reach the caller.
     */
    private static boolean start(Activity activity, String url, int requestCode, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (newTask) {
            // Only openUrl can set this, and it always passes requestCode -1, so NEW_TASK is never
            // combined with startActivityForResult.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
