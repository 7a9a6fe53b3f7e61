/*
 * Callback pair that ChromeTabLauncher implements to hear when the Custom Tabs service binds or
 * unbinds.
 */
package com.fenreria.sdk;

import androidx.browser.customtabs.CustomTabsClient;

interface TabsConnectionListener {
    void onServiceConnected(CustomTabsClient client);

    void onServiceDisconnected();
}
