/*
 * Keeps downloaded page resources as files in a cache directory, each with a sibling "_headers"
 * file that holds its response headers as JSON arrays of strings. saveResource writes the body and
 * writeHeaders writes the headers plus a Response-Time stamp. findResourceCache and isCacheExpired
 * read both back to decide whether a cached copy is usable. trimCache first deletes files that no
 * stored page refers to. If the cache is still over 10 MB, it removes about 40% of pages through
 * removePage, which deletes a page's files and header files and drops it from the PageStore.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 离线存储：
 1. 每个资源文件对应一个 "_headers" 文件，保存响应头；
 2. 缓存目录超过 10MB 时，按文件排序删除约 40% 的页面及其资源；
 3. 资源使用有效期由 header 的 max-age 和 Response-Time 共同决定；
 4. 清理缓存前会通过 deleteUnusedFiles() 将没有使用的资源删除；
 */
public class OfflineStore {

    private final PageStore pageStore;
    /**
     * Resolved once at construction. Every path built for saving, reading and looking up resources
     * sits under this directory.
     */
    private final String cacheDir;
    private final Context context;

    public OfflineStore(Context inContext, PageStore inPageStore) {
        this.context = inContext;
        this.pageStore = inPageStore;
        this.cacheDir = CacheUtil.getCacheDirPath(inContext);
    }

    /**
     * Reads max-age from the first value of a Cache-Control header, matching the header name
     * case-insensitively. Returns 0 when headers are null or no directive parses.
     */
    private static int getMaxAge(Map<String, List<String>> headers) {
        int maxAge = 0;
        if (headers == null) {
            return maxAge;
        }
        Set<Map.Entry<String, List<String>>> entries = headers.entrySet();
        for (Map.Entry<String, List<String>> entry: entries) {
            String key = entry.getKey();
            List<String> values = entry.getValue();
            if (values != null && values.size() != 0 && key.equalsIgnoreCase("Cache-Control")) {
                maxAge = parseMaxAge(values.get(0));
            }
        }

        return maxAge;
    }

    /**
     * Uses the same cache key as saveResource, so a body saved at path P has its headers at
     * P_headers, which matches headersFileName.
     */
    private static File headersFile(String cacheDir, String url) {
        String filename = CacheUtil.getCacheKey(url, true);
        filename += "_headers";
        return new File(cacheDir, filename);
    }

    private static String getHeaderValue(Map<String, List<String>> headers, String key) {
        if (headers == null) {
            return null;
        }
        Set<Map.Entry<String, List<String>>> entries = headers.entrySet();
        for (Map.Entry<String, List<String>> entry: entries) {
            String _key = entry.getKey();
            List<String> values = entry.getValue();
            if (values != null && values.size() != 0 && _key.equalsIgnoreCase(key)) {
                return values.get(0);
            }
        }
        return null;
    }

    /**
     * Keeps each page's root and resource files plus their _headers companions. Every other file
     * in the cache directory is deleted, except names ending in _config. Paths are compared as
     * full strings, so a file survives only when its absolute path exactly equals a recorded path.
     */
    private synchronized void deleteUnusedFiles() {
        Collection<PageConfig> storedPages = pageStore.getAllPages();
        Set<String> usedFilenames = new HashSet<>();
        for (PageConfig page: storedPages) {
            if (page.getRoot() != null) {
                if (page.getRoot().getFilePath() != null) {
                    usedFilenames.add(page.getRoot().getFilePath());
                    usedFilenames.add(headersFileName(page.getRoot().getFilePath()));
                }
            }
            List<PageConfig.PageResource> pageResources = page.getResources();
            if (pageResources != null) {
                for (PageConfig.PageResource res: pageResources) {
                    if (res == null || res.getFilePath() == null) {
                        continue;
                    }
                    usedFilenames.add(res.getFilePath());
                    usedFilenames.add(headersFileName(res.getFilePath()));
                }
            }

        }

        String cacheDir = CacheUtil.getCacheDirPath(context);
        if (cacheDir == null) {
            return;
        }
        File[] files = new File(cacheDir).listFiles();
        if (files == null) {
            return;
        }
        for (File file: files) {
            String filename = file.getAbsolutePath();
            if (filename.endsWith("_config")) {
                continue;
            }
            if (!usedFilenames.contains(filename)) {
                file.delete();
            }
        }
    }

    /**
     * Response-Time is stored as seconds since the epoch. A missing or non-integer value yields 0,
     * which isCacheExpired treats as expired.
     */
    private static int getResponseTime(Map<String, List<String>> headers) {
        if (headers == null) {
            return 0;
        }
        Set<Map.Entry<String, List<String>>> entries = headers.entrySet();
        for (Map.Entry<String, List<String>> entry: entries) {
            String key = entry.getKey();
            List<String> values = entry.getValue();
            if (values != null && values.size() != 0 && "Response-Time".equalsIgnoreCase(key)) {
                try {
                    return Integer.parseInt(values.get(0));
                } catch (Exception e) {}
            }
        }
        return 0;
    }

    public static String headersFileName(String filepath) {
        return filepath + "_headers";
    }

    /**
     * Example: "Public, Max-Age=3600" is lowercased and split into "public" and " max-age=3600".
     * After trimming, the anchored pattern matches the second part and 3600 is returned.
     * "s-maxage=60" does not match because of the ^ anchor, and a number too large for int is
     * skipped.
     */
    private static int parseMaxAge(String cacheControl) {
        if (cacheControl == null) {
            return 0;
        }
        String[] values = cacheControl.toLowerCase().split(",");
        Pattern ptn = Pattern.compile("^max-age=(\\d+)$");
        for (String value: values) {
            Matcher matcher = ptn.matcher(value.trim());
            if (matcher.find()) {
                String ageStr = matcher.group(1);
                try {
                    return Integer.parseInt(ageStr);
                } catch (Exception e) {}
            }
        }
        return 0;
    }

    /**
     * Writes the body under the URL's cache key and returns its path, or returns null if the write
     * fails. Headers are stored separately by writeHeaders.
     */
    public String saveResource(String url, byte[] data) {
        String key = CacheUtil.getCacheKey(url, true);
        String filepath = cacheDir + File.separator + key;
        File file = new File(filepath);
        try {
            FileUtil.writeBytes(file, data);
            CacheTracker.record(url);
            return filepath;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rebuilds the header map from the JSON file. Returns null if the file is missing, unreadable
     * or not valid JSON, and skips entries whose value is not an array.
     */
    public Map<String, List<String>> readHeaders(String url) {
        File file = headersFile(cacheDir, url);
        if (!file.exists()) {
            return null;
        }
        String data = null;
        try {
            data = FileUtil.readString(file, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (data == null) {
            return null;
        }
        JSONObject jsobj = null;
        try {
            jsobj = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsobj == null) {
            return null;
        }
        Map<String, List<String>> headers = new HashMap<>();
        Iterator<String> keys = jsobj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONArray ar = jsobj.optJSONArray(key);
            if (ar == null) {
                continue;
            }
            List<String> valueList = new ArrayList<>();
            for (int i = 0; i < ar.length(); ++i) {
                String s = ar.optString(i);
                if (s != null) {
                    valueList.add(s);
                }
            }
            headers.put(key, valueList);
        }
        return headers;
    }

    public void writeHeaders(String url, Map<String, List<String>> responseHeaders) {
        JSONObject jsobj = new JSONObject();
        for (String key: responseHeaders.keySet()) {
            // A null key has no JSON name, so it is dropped.
            if (key == null) {
                continue;
            }
            List<String> values = responseHeaders.get(key);
            JSONArray ar = new JSONArray(values);
            try {
                jsobj.put(key, ar);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The old headers must be read before the file is overwritten below, because they supply
        // the fallback Content-Type.
        Map<String, List<String>> oldHeaders = readHeaders(url);
        int responseTime = getResponseTime(responseHeaders);
        // When responseHeaders has no usable Response-Time, the current time in seconds is used
        // instead.
        if (responseTime == 0) {
            responseTime = (int) (System.currentTimeMillis() / 1000);
        }
        List<String> values = new ArrayList<>();
        values.add(String.valueOf(responseTime));
        try {
            // Replaces any Response-Time copied from responseHeaders with the chosen value.
            jsobj.put("Response-Time", new JSONArray(values));
        } catch (JSONException e) {

        }
        if (oldHeaders != null) {
            Set<Map.Entry<String, List<String>>> entries = oldHeaders.entrySet();
            for (Map.Entry<String, List<String>> entry: entries) {
                String key = entry.getKey();
                List<String> oldvalues = entry.getValue();
                if (oldvalues == null) {
                    continue;
                }
                // jsobj.has is case-sensitive, so an old Content-Type is added only when the new
                // headers lack the exact key "Content-Type". The loop stops after the first old
                // match.
                if ("Content-Type".equalsIgnoreCase(key) && !jsobj.has("Content-Type")) {
                    JSONArray ar = new JSONArray(oldvalues);
                    try {
                        jsobj.put("Content-Type", ar);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }

        File file = headersFile(cacheDir, url);
        String data = jsobj.toString();
        try {
            FileUtil.writeString(file, data, "utf-8", false);
            CacheTracker.record(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the unreferenced-file cleanup first so it is not counted in the size check. Only when
     * more than 10,485,760 bytes remain are whole pages removed, in the order set by
     * CacheUtil.FileAgeComparator.
     */
    public void trimCache() {
        synchronized (this) {
            deleteUnusedFiles();
            long cacheSize = CacheUtil.getCacheSize(context);
            if (cacheSize > 1024 * 1024 * 10) {
                Collection<PageConfig> pages = pageStore.getAllPages();
                List<File> tmpPageFiles = new LinkedList<>();
                Map<String, String> filepathToPageUrl = new HashMap<>();
                for (PageConfig page: pages) {
                    String filepath = (page.getRoot() != null) ? page.getRoot().getFilePath() : null;
                    if (filepath != null) {
                        File tmpFile = new File(filepath);
                        tmpPageFiles.add(tmpFile);
                        filepathToPageUrl.put(filepath, page.getUrl());
                    }
                }
                Collections.sort(tmpPageFiles, new CacheUtil.FileAgeComparator());
                // Removes 40% of the pages plus one, capped at the total. For example, 10 pages
                // give 5, 1 page gives 1 and 0 pages give 0.
                int removeCount = Math.min(tmpPageFiles.size(), (int)(tmpPageFiles.size() * 0.4 + 1));
                for (int i = 0; i < removeCount; ++i) {
                    // Takes files from the end of the sorted list backwards.
                    File tmpFile = tmpPageFiles.get(tmpPageFiles.size() - 1 - i);
                    String filepath = tmpFile.getAbsolutePath();
                    String pageUrl = filepathToPageUrl.get(filepath);
                    removePage(pageUrl);
                }
            }
        }
    }

    /**
     * 获取资源缓存文件
     * @return 目标文件：没有文件存在返回null
     */
    public File getCacheFile(String url) {
        // Unlike findResourceCache, this does no check of the file against the stored
        // Content-Length.
        String filename = CacheUtil.findCacheFile(cacheDir, url, true);
        if (filename == null) {
            return null;
        }
        return new File(filename);
    }

    /**
     * 如果资源缓存不可用则返回null
     */
    public File findResourceCache(String url) {
        String filename = CacheUtil.findCacheFile(cacheDir, url, false);
        if (filename == null) {
            return null;
        }
        Map<String, List<String>> headers = readHeaders(url);
        String clenStr = getHeaderValue(headers, "Content-Length");
        long clen = 0;
        if (clenStr != null) {
            try {
                clen = Long.parseLong(clenStr);
            } catch (Exception e) {}
        }

        File file = new File(filename);

        // The file is accepted when Content-Length is absent, unparsable or 0, or when it equals
        // the file length. For example, a Content-Length of 2048 with a 1024-byte file logs an
        // error and returns null.
        if (clen == 0 || clen == file.length()) {
            return file;
        }

        Log.e("OfflineStore", String.format(Locale.ENGLISH, "findResourceCache error, file length: (%d) != contentLength: (%d)", file.length(), clen));
        return null;
    }

    public boolean isCacheExpired(String url) {
        Map<String, List<String>> headers = readHeaders(url);
        if (headers == null) {
            Log.w("OfflineStore", "isCacheExpired, headers is null.");
            return true;
        }
        int maxAge = getMaxAge(headers);
        int responseTime = getResponseTime(headers);
        // Times are in seconds. The copy counts as expired when either value is non-positive, or
        // once now passes responseTime + maxAge. With responseTime 1000 and maxAge 600, the copy
        // stays valid through second 1600 and expires at 1601.
        boolean expired = (maxAge <= 0 || responseTime <= 0 || ((int) (System.currentTimeMillis() / 1000) > responseTime + maxAge));

        CacheTracker.record(url);

        return expired;
    }

    /**
     * 将页面 url 对应的 PageConfig 和与该 PageConfig 相关的资源文件全部删除.
     *
     * @param pageUrl 要删除的页面 url.
     *
     * @return 返回是否删除成功.
     */
    public boolean removePage(String pageUrl) {
        // Returns false without deleting anything when the page has no config. Only file names,
        // not full paths, are handed to CacheUtil.deleteCacheFile.
        PageConfig page = pageStore.getPage(pageUrl);
        if (page == null) {
            Log.e("OfflineStore", "removePage error: config not found.");
            return false;
        }
        PageConfig.PageResource root = page.getRoot();
        if (root != null) {
            String filepath = root.getFilePath();
            if (filepath != null) {
                File file = new File(filepath);
                CacheUtil.deleteCacheFile(this.context, file.getName());
                file = new File(headersFileName(filepath));
                CacheUtil.deleteCacheFile(this.context, file.getName());
            }
        }
        List<PageConfig.PageResource> resList = page.getResources();
        if (resList != null) {
            for (PageConfig.PageResource res: resList) {
                String filepath = res.getFilePath();
                if (filepath == null) {
                    continue;
                }
                File file = new File(filepath);
                CacheUtil.deleteCacheFile(this.context, file.getName());
                file = new File(headersFileName(filepath));
                CacheUtil.deleteCacheFile(this.context, file.getName());
            }
        }
        // The config is dropped only after its files are deleted, so the file paths can still be
        // read from it above.
        pageStore.removePage(pageUrl);
        return true;
    }
}
