/*
 * Creates image load requests: each method returns a new RequestBuilder bound to the stored
 * Context and to one of two loaders, which turn a file into a Bitmap or a Drawable and show it in
 * an ImageView. The Drawable loader checks the file header, builds an animated GIF drawable for
 * GIF data, and otherwise decodes a sized bitmap. The Bitmap loader always decodes a still bitmap.
 * The factory's width and height are copied into each new builder as its starting size.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * <b>
 * 支持加载Gif图片<br>
 *
 * <a>{@link #load(String)} {@link #asDrawable()} {@link #asBitmap()}</a>
 * </b><br>
 */
public class ImageRequestFactory {
    private final Context context;
    private int width;
    private int height;

    public ImageRequestFactory(Context context) {
        this.context = context;
    }

    /**
     * 加载请求Bitmap
     * @return RequestBuilder
     */
    public RequestBuilder<Bitmap> asBitmap(){
        return new RequestBuilder<Bitmap>(context, new BitmapLoader())
                .setWidth(width)
                .setHeight(height);
    }

    /**
     * 加载请求Drawable
     * @return RequestBuilder
     */
    public RequestBuilder<Drawable> load(String url){
        // Shortcut for asDrawable with the URL already set, so GIF support comes with it.
        return asDrawable().setUrl(url);
    }

    /**
     * 加载请求Drawable
     * @return RequestBuilder
     */
    public RequestBuilder<Drawable> asDrawable() {
        return new RequestBuilder<Drawable>(context, new GifDrawableLoader())
                .setWidth(width)
                .setHeight(height);
    }

    private static class GifDrawableLoader implements ImageLoader<Drawable>{
        /**
         * Reads the first ten bytes and tests the "GIF" signature that begins GIF files. A file
         * shorter than ten bytes, or one that cannot be opened, counts as not a GIF.
         */
        private static boolean isGif(File file) {
            FileInputStream is = null;
            byte[] b = new byte[10];
            int l = -1;
            try {
                is = new FileInputStream(file);
                l = is.read(b);
                is.close();
            } catch (Exception e) {
                return false;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return (l == 10) && (b[0] == 'G') && (b[1] == 'I') && (b[2] == 'F');
        }
        @Override
        public void display(ImageView target, Drawable res) {
            target.setImageDrawable(res);
            // Only a GIF drawable needs start(); without it the animation would stay on its first
            // frame.
            if (res instanceof GifImageDrawable){
                ((GifImageDrawable) res).start();
            }
        }

        @Override
        public Drawable load(Context context, File res, int reqWidth, int reqHeight) {
            if (isGif(res)){
                try {
                    return new GifImageDrawable(res);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            Bitmap bitmap = BitmapUtils.decodeBitmap(context, Uri.fromFile(res), reqWidth, reqHeight);
            if (bitmap!=null){
                return new BitmapDrawable(context.getResources(), bitmap);
            }
            return null;
        }
    }

    private static class BitmapLoader implements ImageLoader<Bitmap>{
        @Override
        public void display(ImageView target , Bitmap resource) {
            target.setImageBitmap(resource);
        }

        @Override
        public Bitmap load(Context context, File res, int reqWidth, int reqHeight) {
            return BitmapUtils.decodeBitmap(context, Uri.fromFile(res), reqWidth, reqHeight);
        }
    }
}
