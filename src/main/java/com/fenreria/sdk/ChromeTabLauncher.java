/*
 * Lazily creates one process-wide launcher that binds to Chrome's Custom Tabs service and opens
 * links in a Custom Tab. The binding reports back through the TabsConnectionListener methods,
 * which only log.
 */
package com.fenreria.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;

/**
 * 绑定 Custom Tabs 服务，用 Chrome Custom Tab 打开链接
 */
class ChromeTabLauncher implements TabsConnectionListener {
    private static final String CHROME_PACKAGE = "com.android.chrome";

    private static ChromeTabLauncher instance;

    // 保持绑定，浏览器进程常驻，打开更快
    private final TabsServiceConnection connection;

    private ChromeTabLauncher(Context context) {
        connection = new TabsServiceConnection(this);
        CustomTabsClient.bindCustomTabsService(context, CHROME_PACKAGE, connection);
    }

    /**
     * Synchronized so that concurrent first calls bind only once. The application context is used
     * so the static instance holds no Activity.
     */
    public static synchronized ChromeTabLauncher getInstance(Context context) {
        if (instance == null) {
            instance = new ChromeTabLauncher(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Builds a default intent with no session from the bound connection, and launchUrl starts it
     * from the given Activity.
     */
    public void open(Activity activity, String url) {
        new CustomTabsIntent.Builder().build().launchUrl(activity, Uri.parse(url));
    }

    @Override
    public void onServiceConnected(CustomTabsClient client) {
        Log.d("ChromeTabLauncher", "custom tabs service connected");
    }

    @Override
    public void onServiceDisconnected() {
        Log.d("ChromeTabLauncher", "custom tabs service disconnected");
    }
}
