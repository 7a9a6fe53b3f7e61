/*
 * Manages the offline cache directory, where files are named by the MD5 hex of their URL. It
 * finds, measures, deletes and age-sorts those files, and PageStore names its config files with
 * the same key.
 */
package com.fenreria.sdk;

import android.content.Context;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;

class CacheUtil {

    static String getCacheDirPath(Context context) {
        // mkdirs does nothing when the directory already exists, so repeated calls return the same
        // path.
        File dir = new File(context.getCacheDir(), "fenreria_offline");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * @param withQuery false 时不计 url 的 query 部分
     */
    static String getCacheKey(String url, boolean withQuery) {
        // Without the query, the key covers only the text before the first '?'. For example
        // "a/p?x=1" becomes "a/p", and a URL with no '?' is unchanged.
        String key = withQuery ? url : url.split("\\?", 2)[0];
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            // Produces 32 lowercase hex digits, zero-padded so that a digest starting with zero
            // bytes keeps its full length.
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm every Java platform must provide, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * @param exactQuery false 时也接受去掉 query 的同一 url 的缓存
     * @return 缓存文件路径，不存在返回 null
     */
    static String findCacheFile(String dir, String url, boolean exactQuery) {
        // With exactQuery false, "a/p?v=2" first misses its own key and then finds a file saved
        // under the key for "a/p".
        File file = new File(dir, getCacheKey(url, true));
        if (!file.exists() && !exactQuery) {
            file = new File(dir, getCacheKey(url, false));
        }
        return file.exists() ? file.getAbsolutePath() : null;
    }

    static long getCacheSize(Context context) {
        long size = 0;
        // listFiles returns null on an I/O error, and the size is then 0. Only files directly
        // inside the directory are counted.
        File[] files = new File(getCacheDirPath(context)).listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        return size;
    }

    /**
     * Takes a bare file name inside the cache directory, not a URL, and returns false when nothing
     * was deleted.
     */
    static boolean deleteCacheFile(Context context, String name) {
        return new File(getCacheDirPath(context), name).delete();
    }

    /**
     * 新的文件在前
     */
    static class FileAgeComparator implements Comparator<File> {
        @Override
        public int compare(File a, File b) {
            return Long.compare(b.lastModified(), a.lastModified());
        }
    }
}
