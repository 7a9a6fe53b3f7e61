/*
 * Keeps a process-wide, thread-safe map from URL to the time record was last called for it. The
 * map lives only in memory.
 */
package com.fenreria.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 记录缓存 url 最近一次使用的时间（内存中）
 */
class CacheTracker {
    private static final Map<String, Long> lastUsed = new ConcurrentHashMap<>();

    /**
     * A null url throws NullPointerException because ConcurrentHashMap rejects null keys.
     */
    static void record(String url) {
        lastUsed.put(url, System.currentTimeMillis());
    }
}
