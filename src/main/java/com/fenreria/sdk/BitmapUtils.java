/*
 * Decodes a content URI into a downsampled Bitmap in two passes: the first reads only the
 * dimensions and the second decodes the pixels.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

class BitmapUtils {

    /**
     * 按请求的宽高（0 为不限制）取采样率解码图片，无法解码时返回 null
     */
    static Bitmap decodeBitmap(Context context, Uri uri, int reqWidth, int reqHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The bounds-only pass fills outWidth and outHeight without allocating pixels. That
            // stream is then used up, so the pixel pass opens the URI again.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sampleSize = 1;
            // Doubles the sample size while halving once more still keeps each limited side at or
            // above the request. Example: a 4000x3000 image with a request of 1000x0 gives 2, then
            // 4, and stops before 8 because 4000/8=500 is below 1000. A request of 0x0 keeps the
            // size at 1.
            while ((reqWidth > 0 || reqHeight > 0)
                    && (reqWidth <= 0 || options.outWidth / (sampleSize * 2) >= reqWidth)
                    && (reqHeight <= 0 || options.outHeight / (sampleSize * 2) >= reqHeight)) {
                sampleSize *= 2;
            }
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
