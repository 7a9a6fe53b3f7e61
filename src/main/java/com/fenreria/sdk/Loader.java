/*
 * Contract for loading a page by URL and reporting success or a failure reason.
 */
package com.fenreria.sdk;

public interface Loader {

    void loadPage(String url, LoadListener listener);

    interface LoadListener {
        void onSuccess(String url);

        void onFailure(String url, String reason);
    }
}
