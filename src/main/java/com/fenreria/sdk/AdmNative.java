/*
 * Base native payload holding the asset list, which is null when no assets were set.
 */
package com.fenreria.sdk;

import java.util.List;

public class AdmNative {

    private List<AdmNativeEntry> assets;

    public List<AdmNativeEntry> getAssets() {
        return assets;
    }
}
