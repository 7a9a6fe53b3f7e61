/*
 * Supplies the user-agent string, answering first from a copy saved in the app's files directory.
 * Once per process, a background thread asks WebSettings for the default agent, stores it and
 * saves it to that file for later launches.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.io.File;
import java.io.IOException;

class UserAgentProvider {

    private static volatile String userAgent;
    private static boolean initialized = false;

    public static synchronized String getUserAgent(final Context context) {
        // While userAgent is empty, each call reads the file again, so on a first run this can
        // return null until the thread finishes.
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = readUserAgent(context);
        }
        // The synchronized method guards initialized, so only one refresh thread starts. The
        // thread writes userAgent outside the lock, and volatile makes that write visible to later
        // callers.
        if (!initialized) {
            initialized = true;
            new Thread() {
                public void run() {
                    userAgent = defaultUserAgent(context);
                    saveUserAgent(context, userAgent);
                }
            }.start();
        }

        return userAgent;
    }

    private static boolean saveUserAgent(Context context, String ua) {
        File dir = context.getFilesDir();
        File file = new File(dir, "fenreria.useragent");
        if (!file.exists()) {
            try {
                // If createNewFile throws, the error is printed and the write below is still
                // tried. With append false, the write replaces the old value.
                if (!file.createNewFile()) {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileUtil.writeString(file, ua, "utf-8", false);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static String readUserAgent(Context context) {
        File dir = context.getFilesDir();
        File file = new File(dir, "fenreria.useragent");
        if (file.exists()) {
            try {
                return FileUtil.readString(file, "utf-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static String defaultUserAgent(Context context) {
        // getDefaultUserAgent exists from API 17. On older versions, or if it throws, the
        // http.agent system property is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                return WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
            }
        }
        return System.getProperty("http.agent");
    }
}
