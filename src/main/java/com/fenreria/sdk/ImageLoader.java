/*
 * Pluggable decode-and-show pair. ImageLoadTask calls load on a background thread, where a null
 * result means nothing is shown, and calls display on the main thread.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

/**
 * 将下载好的图片文件解码为 T，并展示到 ImageView
 */
interface ImageLoader<T> {
    void display(ImageView target, T resource);

    T load(Context context, File file, int reqWidth, int reqHeight);
}
