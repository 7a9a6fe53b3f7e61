/*
 * Forwards Custom Tabs service connect and disconnect events to a listener that it holds only
 * through a weak reference, so the connection does not keep the listener reachable.
 */
package com.fenreria.sdk;

import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import java.lang.ref.WeakReference;

/**
 * Implementation for the CustomTabsServiceConnection that avoids leaking the
 * connection listener
 */
class TabsServiceConnection extends CustomTabsServiceConnection {
    private WeakReference<TabsConnectionListener> callbackRef;

    public TabsServiceConnection(TabsConnectionListener callback) {
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient) {
        // get() returns null once the listener has been garbage-collected. Each event therefore
        // checks for null and is silently dropped when the listener is gone.
        TabsConnectionListener connectionCallback = callbackRef.get();
        if (connectionCallback != null) {
            connectionCallback.onServiceConnected(customTabsClient);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        TabsConnectionListener connectionCallback = callbackRef.get();
        if (connectionCallback != null) {
            connectionCallback.onServiceDisconnected();
        }
    }
}
