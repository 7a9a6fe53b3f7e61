/*
 * Checks that Gson, with AdTypeAdapter registered for Ad, picks the ad class from type and the
 * native object from style_id, judges whether the assets are valid, and round-trips. Each test
 * builds its JSON through parse.
 */
package com.fenreria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdTypeAdapterTest {

    private final Gson gson = new GsonBuilder().registerTypeAdapter(Ad.class, new AdTypeAdapter()).create();

    /**
     * Values are pasted in unescaped, so they must not contain quotes; assets is the raw body of
     * the assets array.
     */
    private Ad parse(String type, String styleId, String assets) {
        return gson.fromJson("{\"type\":\"" + type + "\",\"style_id\":\"" + styleId
                + "\",\"admnative\":{\"assets\":[" + assets + "]}}", Ad.class);
    }

    /**
     * Asset 1 carries the text and asset 6 the URL; the first test shows they become the title and
     * the video.
     */
    private static final String VIDEO_ASSETS = "{\"id\":1,\"text\":\"Hello\"},{\"id\":6,\"url\":\"https://cdn.test/v.mp4\"}";

    @Test
    public void videoAdParsesWithItsAssets() {
        Ad ad = parse("ssp", AdTypeRegistry.STYLE_FLOW_VIDEO, VIDEO_ASSETS);

        assertTrue(ad instanceof SspAd);
        FlowVideoAdObject video = (FlowVideoAdObject) ad.getAdmNative();
        assertEquals("Text(text=Hello)", video.getTitle().toString());
        assertEquals("https://cdn.test/v.mp4", video.getVideo().getUrl());
        assertTrue(video.isValid());
    }

    @Test
    public void adsMissingRequiredAssetsAreNotValid() {
        // An asset 6 without a url makes the video ad invalid.
        Ad noVideoUrl = parse("ssp", AdTypeRegistry.STYLE_FLOW_VIDEO, "{\"id\":1,\"text\":\"Hello\"},{\"id\":6}");
        assertFalse(((AdObject) noVideoUrl.getAdmNative()).isValid());

        Ad twoImages = parse("ssp", AdTypeRegistry.STYLE_FLOW_IMG_S_THREE,
                "{\"id\":4,\"images\":[{\"url\":\"https://cdn.test/1.png\"},{\"url\":\"https://cdn.test/2.png\"}]}");
        assertFalse(((AdObject) twoImages.getAdmNative()).isValid());

        // Three image entries are still invalid when one of the URLs is empty.
        Ad threeImages = parse("ssp", AdTypeRegistry.STYLE_FLOW_IMG_S_THREE,
                "{\"id\":4,\"images\":[{\"url\":\"https://cdn.test/1.png\"},{\"url\":\"https://cdn.test/2.png\"},{\"url\":\"\"}]}");
        assertFalse(((AdObject) threeImages.getAdmNative()).isValid());
    }

    @Test
    public void unknownTypeOrStyleGiveNothing() {
        // An unknown type gives no ad at all. An unknown style keeps the SspAd but leaves its
        // native object null.
        assertNull(parse("other", AdTypeRegistry.STYLE_FLOW_VIDEO, VIDEO_ASSETS));
        Ad unknownStyle = parse("ssp", "other", VIDEO_ASSETS);
        assertTrue(unknownStyle instanceof SspAd);
        assertNull(unknownStyle.getAdmNative());
    }

    @Test
    public void serialisedAdParsesBackToTheSameAssets() {
        Ad ad = parse("ssp", AdTypeRegistry.STYLE_FLOW_VIDEO, VIDEO_ASSETS);

        // Serialising through the same adapter and parsing again must give the same assets,
        // compared by toString.
        Ad again = gson.fromJson(gson.toJson(ad, Ad.class), Ad.class);

        assertEquals(ad.getAdmNative().toString(), again.getAdmNative().toString());
        assertTrue(((FlowVideoAdObject) again.getAdmNative()).isValid());
    }
}
