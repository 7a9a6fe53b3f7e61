/*
 * Tests the offline page cache against a local HTTP server. PageLoader fetches a page into
 * OfflineStore, PageStore keeps its config, and UpdateScheduler reloads stale pages. The IO
 * scheduler runs on the test thread, so each loadPage has called its listener before it returns.
 */
package com.fenreria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfflineStoreTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts requests per path, with the query left out; the scheduler test reads it.
     */
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private HttpServer server;
    private PageStore pageStore;
    private OfflineStore store;
    private PageLoader loader;

    @Before
    public void setUp() throws Exception {
        // a page's body is its path, padded to ?size=N bytes; ?max-age=N sets Cache-Control
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // String.valueOf turns a missing query into the text null, so neither prefix below
            // matches.
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            hits.merge(path, 1, Integer::sum);
            // Arrays.copyOf pads with zero bytes or cuts. /old?size=4000000 gives /old followed by
            // zeros, 4,000,000 bytes in all, while /page gives its own 5 bytes.
            byte[] body = Arrays.copyOf(path.getBytes(), query.startsWith("size=") ? Integer.parseInt(query.substring(5)) : path.length());
            if (query.startsWith("max-age=")) {
                // For ?max-age=3600 the header reads public, max-age=3600.
                exchange.getResponseHeaders().set("Cache-Control", "public, " + query);
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // loads run on the test thread
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        pageStore = new PageStore(app);
        // The store and the loader share one PageStore, so configs written by a load are visible
        // here at once.
        store = new OfflineStore(app, pageStore);
        loader = new PageLoader(app, store, pageStore);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        server.stop(0);
    }

    private String url(String pathAndQuery) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + pathAndQuery;
    }

    private String load(String pathAndQuery) {
        String url = url(pathAndQuery);
        String[] result = new String[1];
        loader.loadPage(url, new Loader.LoadListener() {
            @Override
            public void onSuccess(String id) {
                result[0] = "ok";
            }

            @Override
            public void onFailure(String id, String reason) {
                result[0] = reason;
            }
        });
        // A failure puts its reason in result, so this assertion reports it; null means the
        // listener had not run by the time loadPage returned.
        assertEquals("ok", result[0]);
        return url;
    }

    @Test
    public void loadedPageIsStoredAndSurvivesANewPageStore() throws Exception {
        String url = load("/page");

        File file = store.findResourceCache(url);
        // The cached file holds exactly the served body.
        assertEquals("/page", FileUtil.readString(file, "utf-8"));
        assertEquals(file, store.getCacheFile(url));
        // A new PageStore still finds the config, which points at the same file, and a page loaded
        // this way is auto-update.
        PageConfig page = new PageStore(app).getPage(url);
        assertEquals(file.getAbsolutePath(), page.getRoot().getFilePath());
        assertTrue(page.isAutoUpdate());

        // A recorded Content-Length of 999 for a 5-byte file makes the cache lookup reject the
        // file.
        store.writeHeaders(url, Collections.singletonMap("Content-Length", Collections.singletonList("999")));
        assertNull(store.findResourceCache(url));
    }

    @Test
    public void missingPageFailsAndStoresNothing() {
        // With the only context removed, no handler serves the request, and the load fails with no
        // file or config left behind.
        server.removeContext("/");
        String[] reason = new String[1];
        loader.loadPage(url("/gone"), new Loader.LoadListener() {
            @Override
            public void onSuccess(String id) {
            }

            @Override
            public void onFailure(String id, String failure) {
                reason[0] = failure;
            }
        });
        assertNotNull(reason[0]);
        assertNull(store.getCacheFile(url("/gone")));
        assertTrue(pageStore.getAllPages().isEmpty());
    }

    @Test
    public void cacheExpiryFollowsMaxAge() throws Exception {
        // Three pages: max-age one hour, max-age one second, and none, which counts as expired at
        // once.
        String fresh = load("/fresh?max-age=3600");
        String shortLived = load("/short?max-age=1");
        String noMaxAge = load("/plain");

        assertFalse(store.isCacheExpired(fresh));
        assertTrue(store.isCacheExpired(noMaxAge));
        // 2.1 seconds passes the one-second max-age but not the hour.
        Thread.sleep(2100);
        assertTrue(store.isCacheExpired(shortLived));
        assertFalse(store.isCacheExpired(fresh));
        // a reload starts a new max-age
        load("/short?max-age=1");
        assertFalse(store.isCacheExpired(shortLived));
    }

    @Test
    public void removePageDeletesItsFilesAndConfig() {
        String url = load("/page");
        String path = pageStore.getPage(url).getRoot().getFilePath();

        assertTrue(store.removePage(url));

        assertFalse(new File(path).exists());
        // The headers file beside the page file, named by headersFileName, is deleted too.
        assertFalse(new File(OfflineStore.headersFileName(path)).exists());
        assertNull(new PageStore(app).getPage(url));
        // A second removal finds nothing and answers false.
        assertFalse(store.removePage(url));
    }

    @Test
    public void trimCachePast10MbRemovesTheOldestPages() throws Exception {
        // Three 4,000,000-byte pages make 12,000,000 bytes, over 10 MB (10,485,760). The ages
        // below go by index: /old 2 h, /older 3 h, /new 1 h.
        List<String> urls = Arrays.asList(load("/old?size=4000000"), load("/older?size=4000000"), load("/new?size=4000000"));
        long[] ages = {2, 3, 1};
        for (int i = 0; i < urls.size(); i++) {
            File root = new File(pageStore.getPage(urls.get(i)).getRoot().getFilePath());
            // setLastModified fakes each root file's age, and trimming goes by these times.
            assertTrue(root.setLastModified(System.currentTimeMillis() - ages[i] * 3600_000));
        }
        // A file in the cache dir that no page refers to; trimming deletes it.
        File unused = new File(CacheUtil.getCacheDirPath(app), "unused");
        FileUtil.writeBytes(unused, new byte[1]);

        // Removing the two oldest pages, /older then /old, leaves 4,000,000 bytes, under the
        // limit, so /new stays.
        store.trimCache();

        assertFalse(unused.exists());
        assertNull(pageStore.getPage(urls.get(0)));
        assertNull(pageStore.getPage(urls.get(1)));
        assertNotNull(store.findResourceCache(urls.get(2)));
        assertNotNull(new PageStore(app).getPage(urls.get(2)));
    }

    @Test
    public void trimCachePast10MbWithNoPageFileKeepsThePages() throws Exception {
        File big = new File(CacheUtil.getCacheDirPath(app), "big");
        // 11 MiB, that is 11,534,336 bytes, is past the 10 MB limit on its own.
        FileUtil.writeBytes(big, new byte[11 * 1024 * 1024]);
        // The page has no root file, only this resource, and trimming keeps both.
        PageConfig page = new PageConfig(url("/nofile"), null, true);
        page.getResources().add(new PageConfig.PageResource(big.getAbsolutePath(), System.currentTimeMillis()));
        pageStore.putPage(page);

        store.trimCache();

        assertTrue(big.exists());
        assertNotNull(pageStore.getPage(url("/nofile")));
    }

    @Test
    public void schedulerReloadsStaleAutoUpdatePagesWhenTheAppGoesToBackground() {
        String stale = load("/stale");
        String fresh = load("/fresh");
        String manual = load("/manual");
        // Rewrites /stale with a root cached two hours ago and auto-update on; /manual gets the
        // same age with auto-update off.
        PageConfig.PageResource root = pageStore.getPage(stale).getRoot();
        pageStore.putPage(new PageConfig(stale,
                new PageConfig.PageResource(root.getFilePath(), System.currentTimeMillis() - 2 * 3600_000), true));
        root = pageStore.getPage(manual).getRoot();
        pageStore.putPage(new PageConfig(manual,
                new PageConfig.PageResource(root.getFilePath(), System.currentTimeMillis() - 2 * 3600_000), false));
        UpdateScheduler scheduler = new UpdateScheduler(app, loader, pageStore);

        // Setting up and then stopping the only activity puts the app in the background.
        Robolectric.buildActivity(Activity.class).setup().stop();

        // Only /stale is fetched again, giving it two hits: /fresh is not old enough, and /manual
        // has auto-update off.
        assertEquals(Integer.valueOf(2), hits.get("/stale"));
        assertEquals(Integer.valueOf(1), hits.get("/fresh"));
        assertEquals(Integer.valueOf(1), hits.get("/manual"));
        // The reload stamped a new cached time within the last minute, and the scheduler has
        // finished.
        assertTrue(System.currentTimeMillis() - pageStore.getPage(stale).getRoot().getCachedTime() < 60_000);
        assertFalse(scheduler.isUpdating());
    }
}
