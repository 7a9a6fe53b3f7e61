/*
 * Downloads a page on an RxJava IO thread, saves the body and response headers through
 * OfflineStore, and records a PageConfig in PageStore. The listener is then called on that same
 * background thread, never on the main thread.
 */
package com.fenreria.sdk;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import io.reactivex.schedulers.Schedulers;

/**
 * 后台下载页面，存入离线缓存
 */
public class PageLoader implements Loader {

    private final Context context;
    private final OfflineStore offlineStore;
    private final PageStore pageStore;

    public PageLoader(Context context, OfflineStore offlineStore, PageStore pageStore) {
        this.context = context;
        this.offlineStore = offlineStore;
        this.pageStore = pageStore;
    }

    @Override
    public void loadPage(final String url, final LoadListener listener) {
        Schedulers.io().scheduleDirect(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestProperty("User-Agent", UserAgentProvider.getUserAgent(context));
                // Only 200 counts as success. For example, a 404 becomes an IOException with the
                // message "HTTP 404", which onFailure receives through e.toString().
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + conn.getResponseCode());
                }
                // Reads the whole body into memory before saving it, and turns a null path from
                // saveResource into a failure.
                String filePath = offlineStore.saveResource(url, FileUtil.readBytes(conn.getInputStream()));
                if (filePath == null) {
                    throw new IOException("save failed");
                }
                offlineStore.writeHeaders(url, conn.getHeaderFields());
                // The new config has no extra resources and autoUpdate set to true, and it
                // replaces any config already stored for the same URL.
                PageConfig.PageResource root = new PageConfig.PageResource(filePath, System.currentTimeMillis());
                pageStore.putPage(new PageConfig(url, root, true));
                listener.onSuccess(url);
            } catch (IOException e) {
                listener.onFailure(url, e.toString());
            }
        });
    }

    /**
     * Whether a page is stale is decided entirely by OfflineStore from the page URL, not by the
     * cachedTime in the config.
     */
    public boolean shouldUpdate(PageConfig page) {
        return offlineStore.isCacheExpired(page.getUrl());
    }
}
