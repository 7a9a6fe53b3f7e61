/*
 * Runs the SDK once end to end under Robolectric. It calls init on its own thread, parses an ad
 * from server JSON, loads a PNG into an ImageView and makes a JS bridge call. It asserts nothing
 * and only prints the results.
 */
package com.fenreria.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.fenreria.sdk.core.webview.jsbridge.JsCall;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The SDK as an app uses it, under Robolectric. README: "Example".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Example {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // 1. init, off the main thread
        Thread init = new Thread(() -> SdkInitApi.init("demo-key", "demo-secret", "demo-adid", new Callback<InitResponse>() {
            @Override
            public void onSuccess(InitResponse data) {
                System.out.println("init: " + data);
            }

            @Override
            public void onFailure(int code, String message) {
                System.out.println("init failed: " + code + " " + message);
            }
        }));
        init.start();
        // join holds the test until the init thread has ended, before the ad step starts.
        init.join();

        // 2. an ad from the server's JSON
        Gson gson = new GsonBuilder().registerTypeAdapter(Ad.class, new AdTypeAdapter()).create();
        // A ssp ad with style flow_video and assets 1 and 6 is the shape AdTypeAdapterTest treats
        // as a valid video ad.
        Ad ad = gson.fromJson("{\"type\":\"ssp\",\"style_id\":\"flow_video\",\"admnative\":{\"assets\":["
                + "{\"id\":1,\"text\":\"Hello\"},{\"id\":6,\"url\":\"https://cdn.example/v.mp4\"}]}}", Ad.class);
        System.out.println("ad: " + ad.getAdmNative() + " valid=" + ((AdObject) ad.getAdmNative()).isValid());

        // 3. an image into an ImageView
        File png = new File(activity.getFilesDir(), "banner.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A blank 32 by 16 bitmap written as a PNG gives a real file to load; PNG ignores the
            // quality value.
            Bitmap.createBitmap(32, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(activity);
        // into returns at once, and the drawable arrives later through the main looper.
        new ImageRequestFactory(activity).load(Uri.fromFile(png).toString()).into(view);
        // Polls up to 100 times, 20 ms apart, so for about 2 seconds at most. Each pass idles the
        // main looper so a finished load can be delivered, and the loop stops once a drawable is
        // set.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("image: " + view.getDrawable());

        // 4. the JS bridge, as the web view calls it
        new BasicJsBridgeHandler().handle(new JsCall(activity, "getSupportJsb", new JsonObject(),
                result -> System.out.println("jsb: " + result)));
    }
}
