/*
 * Wraps the drawable that ImageDecoder builds from a file so that it can be started. Decoding
 * happens in the constructor and throws IOException when it fails.
 */
package com.fenreria.sdk;

import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.DrawableWrapper;

import java.io.File;
import java.io.IOException;

/**
 * 播放 GIF 帧的 Drawable，由系统的 ImageDecoder 解码
 */
public class GifImageDrawable extends DrawableWrapper {

    public GifImageDrawable(File file) throws IOException {
        super(ImageDecoder.decodeDrawable(ImageDecoder.createSource(file)));
    }

    /**
     * Only animated results implement Animatable, so for a still image start does nothing.
     */
    public void start() {
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
        }
    }
}
