/*
 * Keeps page configs in an in-memory map keyed by URL and mirrors each one to a JSON file in the
 * offline cache directory. The constructor reloads those files so pages survive a restart, after
 * which reads come only from the map. Every public method is synchronized on the store.
 */
package com.fenreria.sdk;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 保存离线页面的 PageConfig，每个页面一个 "_config" 文件，重启后仍在
 */
public class PageStore {
    private static final String CONFIG_SUFFIX = "_config";

    private final Gson gson = new Gson();
    private final String cacheDir;
    private final Map<String, PageConfig> pages = new HashMap<>();

    public PageStore(Context context) {
        cacheDir = CacheUtil.getCacheDirPath(context);
        File[] files = new File(cacheDir).listFiles();
        // When the directory cannot be listed, the store simply starts empty.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().endsWith(CONFIG_SUFFIX)) {
                try {
                    // A corrupt or unreadable file is printed and skipped so the rest still load.
                    // Gson returns null for an empty file, and the NullPointerException from
                    // getUrl is caught the same way.
                    PageConfig page = gson.fromJson(FileUtil.readString(file, "utf-8"), PageConfig.class);
                    pages.put(page.getUrl(), page);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public synchronized Collection<PageConfig> getAllPages() {
        // Returns a copy, so callers can iterate while other threads put or remove pages.
        return new ArrayList<>(pages.values());
    }

    public synchronized PageConfig getPage(String url) {
        return pages.get(url);
    }

    public synchronized void putPage(PageConfig page) {
        // The map is updated before the write, so a failed write keeps the page for this run but
        // loses it after a restart.
        pages.put(page.getUrl(), page);
        try {
            FileUtil.writeString(configFile(page.getUrl()), gson.toJson(page), "utf-8", false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void removePage(String url) {
        pages.remove(url);
        // The result of delete is ignored, and only the config file is removed here.
        configFile(url).delete();
    }

    private File configFile(String url) {
        // Uses the full URL including its query, so URLs that differ only in their query get
        // separate configs.
        return new File(cacheDir, CacheUtil.getCacheKey(url, true) + CONFIG_SUFFIX);
    }
}
