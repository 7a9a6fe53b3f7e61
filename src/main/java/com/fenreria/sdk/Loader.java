package com.fenreria.sdk;

public interface Loader {

    void loadPage(String url, LoadListener listener);

    interface LoadListener {
        void onSuccess(String id);

        void onFailure(String id, String reason);
    }
}
