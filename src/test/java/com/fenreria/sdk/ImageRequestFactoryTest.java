/*
 * Tests loading images into an ImageView: a PNG file URI, a GIF, a cancelled request and a missing
 * file. The IO scheduler is swapped for a trampoline, so the work finishes inside the load call.
 * Each test then idles the main looper to let the result reach the view.
 */
package com.fenreria.sdk;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageRequestFactoryTest {

    // a 2x2 GIF of two frames
    private static final String GIF = "R0lGODlhAgACAIAAAP8AAAAA/yH/C05FVFNDQVBFMi4wAwEAAAAh+QQACgAAACwAAAAAAgACAAACAwQIFAAh+QQACgAAACwAAAAAAgACAAACA0yYFAA7";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so each test gets its own ImageView.
     */
    private final ImageView view = new ImageView(context);

    @Before
    public void loadOnTheTestThread() {
        // downloads and decodes run at once; delivery still waits for the main looper
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetSchedulers() {
        // Restores RxJava's schedulers so the trampoline does not leak into other test classes.
        RxJavaPlugins.reset();
    }

    /**
     * Writes a blank 8 by 8 PNG into the app's files dir and returns it as a file URI.
     */
    private String pngUrl() throws Exception {
        File file = new File(context.getFilesDir(), "image.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    private static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pngShowsAsBitmapDrawableAfterThePlaceholder() throws Exception {
        Drawable placeholder = new ColorDrawable();
        new ImageRequestFactory(context).load(pngUrl()).setPlaceholder(new ImagePlaceholder<>(placeholder)).into(view);
        // The placeholder is already in the view when into returns, before the main looper has
        // run.
        assertSame(placeholder, view.getDrawable());

        // Running the posted delivery replaces the placeholder with the decoded PNG.
        idleMain();
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void gifShowsAsStartedGifImageDrawable() throws Exception {
        File file = new File(context.getFilesDir(), "image.gif");
        // The base64 fixture is written out as a file, so it loads through a file URI like the PNG
        // does.
        FileUtil.writeBytes(file, Base64.decode(GIF, Base64.DEFAULT));

        new ImageRequestFactory(context).load(Uri.fromFile(file).toString()).into(view);
        idleMain();

        GifImageDrawable gif = (GifImageDrawable) view.getDrawable();
        // The GIF drawable wraps an Animatable that is already running after delivery.
        assertTrue(((Animatable) gif.getDrawable()).isRunning());
    }

    @Test
    public void cancelBeforeDeliveryKeepsThePlaceholder() throws Exception {
        Drawable placeholder = new ColorDrawable();
        Cancelable cancelable = new ImageRequestFactory(context).load(pngUrl())
                .setPlaceholder(new ImagePlaceholder<>(placeholder)).into(view);
        // Cancelling before the looper runs drops the pending delivery, so idling leaves the
        // placeholder in place.
        cancelable.cancel();
        idleMain();
        assertSame(placeholder, view.getDrawable());
    }

    @Test
    public void missingUrlShowsNothing() {
        // No placeholder is set, so a failed load leaves the view with no drawable.
        new ImageRequestFactory(context).load("file:///no/such/image.png").into(view);
        idleMain();
        assertNull(view.getDrawable());
    }
}
