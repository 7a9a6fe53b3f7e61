/*
 * Describes one cached page: its URL, a root resource for the main document, extra resources and
 * an auto-update flag. PageStore writes it to JSON and reads it back, and PageLoader builds one
 * for each successful download.
 */
package com.fenreria.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线页面：页面 url、主文档及其资源的缓存文件
 */
public class PageConfig {

    private String url;
    private boolean autoUpdate;
    private PageResource root;
    /**
     * getResources returns this same list, so additions made through it change the config in
     * place.
     */
    private List<PageResource> resources = new ArrayList<>();

    PageConfig(String url, PageResource root, boolean autoUpdate) {
        this.url = url;
        this.root = root;
        this.autoUpdate = autoUpdate;
    }

    public String getUrl() {
        return url;
    }

    public PageResource getRoot() {
        return root;
    }

    public List<PageResource> getResources() {
        return resources;
    }

    public boolean isAutoUpdate() {
        return autoUpdate;
    }

    public static class PageResource {
        private String filePath;
        /**
         * Epoch milliseconds when the file was saved; PageLoader takes it from
         * System.currentTimeMillis.
         */
        private long cachedTime;

        PageResource(String filePath, long cachedTime) {
            this.filePath = filePath;
            this.cachedTime = cachedTime;
        }

        public String getFilePath() {
            return filePath;
        }

        /**
         * @return 缓存时间（毫秒）
         */
        public long getCachedTime() {
            return cachedTime;
        }
    }
}
