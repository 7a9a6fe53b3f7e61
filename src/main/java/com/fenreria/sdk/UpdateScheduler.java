/*
 * Refreshes stored offline pages when the app goes to the background. In the main process it
 * counts started activities, and when the count drops to zero with more than 120 minutes since the
 * last refresh it calls updatePages. updatePages orders pages by their root files using
 * CacheUtil.FileAgeComparator. It drops pages that are not auto-update, pages still fresh, and
 * pages the loader declines, then loads the rest one at a time, with each load's callback starting
 * the next. The updating flag blocks overlapping runs until the chain ends.
 */
package com.fenreria.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 调度管理器 <br>
 * 应用退到后台时，按时间间隔更新离线页面资源 <br>
 */
public class UpdateScheduler {
    private static final String TAG = "UpdateScheduler";

    private Context appContext;

    private PageLoader loader;
    private PageStore pageStore;

    /**
     * Set by updatePages and cleared only when updateNextPage runs out of pages. The synchronized
     * method returns before the loads finish, so this flag is what prevents a second chain from
     * starting.
     */
    private boolean updating = false;
    /**
     * Starts at 0, so the first trip to the background always passes the 120-minute idle check.
     */
    private long lastStoppedTime = 0;

    public UpdateScheduler(Application app, PageLoader inLoader, PageStore inPageStore) {
        appContext = null;
        if (app != null) {
            appContext = app.getApplicationContext();
            if (AppUtil.isMainProcess(appContext)) {
                // Field initializers run before the constructor body, so lifecycleCallbacks is
                // already assigned when it is registered here.
                app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        }
        loader = inLoader;
        pageStore = inPageStore;
    }

    private void updateNextPage(final Iterator<PageConfig> pages) {
        if (!pages.hasNext()) {
            setUpdating(false);
            return;
        }

        final PageConfig page = pages.next();
        // Success and failure both continue with the next page, so one failed load does not stop
        // the chain.
        loader.loadPage(page.getUrl(), new Loader.LoadListener() {
            @Override
            public void onSuccess(String url) {
                updateNextPage(pages);
            }

            @Override
            public void onFailure(String url, String failureReason) {
                updateNextPage(pages);
            }
        });
    }

    private void setUpdating(boolean updating) {
        this.updating = updating;
    }

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        private int activityCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityCount--;
            // Zero started activities means nothing is visible. With range at 7,200,000 ms, a
            // refresh starts only if more than 120 minutes have passed since the last one started.
            if (activityCount <= 0) {
                // app go to background
                long now = System.currentTimeMillis();
                long idle = now - lastStoppedTime;
                long range = 1000 * 60 * 120;
                if (idle > range) {
                    lastStoppedTime = System.currentTimeMillis();
                    // 第一次退后台，也一样，进这里更新；
                    updatePages();
                }


            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    public boolean isUpdating() {
        return updating;
    }

    private static boolean isFresh(PageConfig page) {
        if (page == null) {
            return false;
        }
        PageConfig.PageResource root = page.getRoot();
        if (root == null) {
            return false;
        }
        // Cached time is compared in milliseconds against CACHE_UPDATE_INTERVAL (3,600,000 ms).
        // For example, a root cached 30 minutes ago is fresh and is skipped.
        return System.currentTimeMillis() - root.getCachedTime() < CACHE_UPDATE_INTERVAL;
    }

    private static final long CACHE_UPDATE_INTERVAL = 1000 * 60 * 60;

    public synchronized void updatePages() {
        if (isUpdating()) {
            Log.e(TAG, "already updating.");
            return;
        }

        // Returns before setting updating, so a run with no network leaves the flag false and a
        // later call can still start.
        if (!NetworkUtil.isNetworkAvailable(appContext)) {
            Log.e(TAG, "network not avaliable.");
            return;
        }

        setUpdating(true);

        long now = System.currentTimeMillis();

        if (lastStoppedTime == 0) {
            lastStoppedTime = now;
        }

        // Integer.MAX_VALUE means the subList below keeps every remaining page.
        int updateCount = Integer.MAX_VALUE;

        Collection<PageConfig> storedPages = pageStore.getAllPages();
        List<File> tmpPageFiles = new LinkedList<>();
        Map<String, String> filepathToPageUrl = new HashMap<>();
        for (PageConfig page: storedPages) {
            String filepath = (page.getRoot() != null) ? page.getRoot().getFilePath() : null;
            if (filepath != null) {
                File tmpFile = new File(filepath);
                tmpPageFiles.add(tmpFile);
                filepathToPageUrl.put(filepath, page.getUrl());
            }
        }
        Collections.sort(tmpPageFiles, new CacheUtil.FileAgeComparator());
        List<PageConfig> pages = new ArrayList<>();
        for (File tmpFile: tmpPageFiles) {
            String filepath = tmpFile.getAbsolutePath();
            String pageUrl = filepathToPageUrl.get(filepath);
            // Pages are looked up again by URL from the sorted file list, so only pages with a
            // root file path take part. A page missing from pageStore is skipped.
            PageConfig page = pageStore.getPage(pageUrl);
            if (page != null) {
                pages.add(page);
            }
        }
        for (Iterator<PageConfig> it = pages.iterator(); it.hasNext();) {
            PageConfig page = it.next();
            if (!page.isAutoUpdate()) {
                it.remove();
                continue;
            }
            if (isFresh(page)) {
                // 资源仍在有效期内，无需更新
                it.remove();
                continue;
            }
            if (!loader.shouldUpdate(page)) {
                it.remove();
            }
        }
        int serialCount = Math.min(pages.size(), updateCount);
        List<PageConfig> pages2update = pages.subList(0, serialCount);
        updateNextPage(pages2update.iterator());
    }

}
