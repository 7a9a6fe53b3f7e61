/*
 * Drives BasicJsBridgeHandler the way a web view would, with a JsCall that holds a Robolectric
 * activity, a method name and a url parameter. It checks the JSON answer and any activity the call
 * starts.
 */
package com.fenreria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenreria.sdk.core.webview.jsbridge.JsCall;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    private Activity activity;
    private final BasicJsBridgeHandler handler = new BasicJsBridgeHandler();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Calls the bridge as the web view does and returns the answer's JSON. */
    private JsonObject call(String method, String url) {
        JsonObject params = new JsonObject();
        params.addProperty("url", url);
        // A one-element array lets the lambda store the answer. call returns it right after
        // handle, so it relies on the result arriving synchronously.
        JsonObject[] answer = new JsonObject[1];
        handler.handle(new JsCall(activity, method, params,
                result -> answer[0] = JsonParser.parseString(result.toString()).getAsJsonObject()));
        return answer[0];
    }

    @Test
    public void getSupportJsbListsEveryMethod() {
        String list = call("getSupportJsb", null).getAsJsonObject("data").get("jsbList").getAsString();
        // The list is one comma-separated string with exactly five names.
        assertEquals(5, list.split(",").length);
        for (String name : new String[]{"getSupportJsb", "openChromeTab", "openDeeplink", "openMarket", "openUrlOutSide"}) {
            assertEquals(name, true, list.contains(name));
        }
    }

    @Test
    public void openChromeTabOpensHttpUrlsOnly() {
        // An https URL answers code 0 and starts an ACTION_VIEW intent for that URL.
        assertEquals(0, call("openChromeTab", "https://example.test/page").get("code").getAsInt());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.test/page", started.getDataString());

        // An empty URL and a non-http scheme each answer their own error message, and neither
        // starts an activity.
        assertEquals("url is empty.", call("openChromeTab", "").get("msg").getAsString());
        assertEquals("open error.", call("openChromeTab", "ftp://x").get("msg").getAsString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void openDeeplinkAnswersWhetherAnActivityStarted() {
        // By default Robolectric records any intent that is started without resolving it, so the
        // deeplink opens.
        assertEquals(0, call("openDeeplink", "app://item/1").get("code").getAsInt());
        assertEquals("app://item/1", shadowOf(activity).getNextStartedActivity().getDataString());

        // With checkActivities on, an intent that no activity resolves cannot start, and the
        // handler answers open error.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals("open error.", call("openDeeplink", "app://item/2").get("msg").getAsString());
    }

    @Test
    public void unknownMethodAnswersAnError() {
        // A method the handler does not know answers code -1.
        assertEquals(-1, call("noSuchMethod", "https://example.test").get("code").getAsInt());
    }
}
