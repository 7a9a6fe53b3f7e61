/*
 * Unit tests for small helpers: the JSON keys of two reward-video track events, CountdownHelper
 * ticking on the main looper, ByteFormatter's choice of unit, and the JsonUtil getters falling
 * back to a default.
 */
package com.fenreria.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmallJobsTest {

    @Test
    public void trackEventsSerialiseToTheirKeys() {
        Gson gson = new Gson();
        // NON_EXPECTED serialises as non-expected under area, and the seconds and sid values keep
        // their own keys.
        JsonObject click = gson.toJsonTree(new RewardVideoClickEvent(
                RewardVideoClickEvent.Expectation.NON_EXPECTED, "feed", 5, "c1", "s1")).getAsJsonObject();
        assertEquals("non-expected", click.get("area").getAsString());
        assertEquals(5, click.get("seconds").getAsLong());
        assertEquals("s1", click.get("sid").getAsString());

        // The finish event writes its seconds as play_seconds along with its place, and names
        // itself rewardVideoFinish.
        RewardVideoFinishEvent finish = new RewardVideoFinishEvent("feed", "c1", 30, "home", "s1");
        JsonObject json = gson.toJsonTree(finish).getAsJsonObject();
        assertEquals(30, json.get("play_seconds").getAsLong());
        assertEquals("home", json.get("place").getAsString());
        assertEquals("rewardVideoFinish", finish.getEventName());
    }

    static class Recorder implements CountdownHelper.CountdownListener {
        /**
         * Collects every elapsed value passed to onTick, in order.
         */
        final List<Integer> ticks = new ArrayList<>();
        boolean finished;

        @Override
        public void onTick(int elapsed) {
            ticks.add(elapsed);
        }

        @Override
        public void onFinish() {
            finished = true;
        }
    }

    @Test
    public void countdownTicksElapsedThenFinishes() {
        Recorder listener = new Recorder();
        new CountdownHelper(3, listener).start();

        // Advancing the main looper 4 seconds runs a 3-second countdown fully: ticks 1, 2 and 3,
        // then finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertEquals(Arrays.asList(1, 2, 3), listener.ticks);
        assertTrue(listener.finished);
    }

    @Test
    public void countdownResumesAfterCancelAndStartsOverAfterReset() {
        Recorder listener = new Recorder();
        CountdownHelper helper = new CountdownHelper(3, listener);
        helper.start();
        // After 1.5 seconds two ticks have come, and cancel then stops any further tick even over
        // 5 more seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        helper.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Arrays.asList(1, 2), listener.ticks);
        assertFalse(listener.finished);

        // start after cancel resumes from elapsed 2, so 2 more seconds give only tick 3 and the
        // finish.
        helper.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(Arrays.asList(1, 2, 3), listener.ticks);
        assertTrue(listener.finished);

        // reset clears the elapsed count, so the next run ticks 1, 2, 3 again.
        helper.reset();
        helper.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(Arrays.asList(1, 2, 3, 1, 2, 3), listener.ticks);
    }

    @Test
    public void formatSizePicksTheUnit() {
        // 1023 stays in bytes; 1536 is 1.5 × 1024, giving 1.5 KB; 10 × 1024 × 1024 gives 10.0 MB.
        // String.format keeps the expected decimal separator in step with the default locale.
        assertEquals("1023 B", ByteFormatter.formatSize(1023));
        assertEquals(String.format("%.1f KB", 1.5), ByteFormatter.formatSize(1536));
        assertEquals(String.format("%.1f MB", 10.0), ByteFormatter.formatSize(10 * 1024 * 1024));
    }

    @Test
    public void jsonGettersFallBackToTheDefault() {
        JsonObject obj = JsonParser.parseString(
                "{\"s\":\"x\",\"b\":true,\"i\":7,\"o\":{\"k\":1},\"a\":[\"p\",\"q\"]}").getAsJsonObject();
        assertEquals("x", JsonUtil.getString(obj, "s", "d"));
        assertEquals("d", JsonUtil.getString(obj, "missing", "d"));
        // A key whose value is an object rather than a string falls back to the default, just as a
        // missing key does.
        assertEquals("d", JsonUtil.getString(obj, "o", "d"));
        assertTrue(JsonUtil.getBoolean(obj, "b", false));
        // getBoolean on an object gives the default true, and getInt on the text x gives the
        // default -1.
        assertTrue(JsonUtil.getBoolean(obj, "o", true));
        assertEquals(7, JsonUtil.getInt(obj, "i", 0));
        assertEquals(-1, JsonUtil.getInt(obj, "s", -1));
        assertEquals(1, JsonUtil.getJsonObject(obj, "o").get("k").getAsInt());
        assertNull(JsonUtil.getJsonObject(obj, "missing"));
        // A null object gives null rather than throwing, and an object where an array is expected
        // also gives null.
        assertNull(JsonUtil.getJsonObject(null, "o"));
        assertArrayEquals(new String[]{"p", "q"}, JsonUtil.getStringArray(obj, "a"));
        assertNull(JsonUtil.getStringArray(obj, "o"));
    }
}
