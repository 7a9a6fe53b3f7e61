package com.fenreria.sdk;

import android.content.Context;
import android.widget.ImageView;

/**
 * 加载请求器，用于加载/展示图片<br>
 * 支持加载图片为Bitmap/Drawable<br>
 * 设置图片大小：{@link #setWidth(int)} {@link #setHeight(int)}<br>
 * 设置加载中占位图：{@link #setPlaceholder(ImagePlaceholder)}<br>
 *
 * @param <T> 目标类型{@link Bitmap}/{@link Drawable}
 */
public class RequestBuilder<T> {
    /**
     * Holds request settings only. Each build or into creates a fresh ImageLoadTask, so one
     * builder can start several loads. Width and height default to 0.
     */
    private final Context context;
    private final ImageLoader<T> loader;
    private String url;
    private int width = 0;
    private int height = 0;
    private ImagePlaceholder<T> placeholder;

    /**
     * Package-private; instances come from ImageRequestFactory.
     */
    RequestBuilder(Context context, ImageLoader<T> loader) {
        this.context = context;
        this.loader = loader;
    }

    /**
     * 直接加载图片，不显示到ImageView
     * @return 取消句柄
     */
    public Cancelable build() {
        // No target is set, so the image is only loaded and not displayed.
        ImageLoadTask<T> task = new ImageLoadTask<>(context, url, width, height, loader);
        task.setPlaceholder(placeholder);
        return task.start();
    }

    /**
     * 直接加载并将图片显示到ImageView
     * @param view ImageView
     * @return 取消句柄
     */
    public Cancelable into(ImageView view) {
        ImageLoadTask<T> task = new ImageLoadTask<>(context, url, width, height, loader);
        // The target and placeholder must be set before start so the task can use them.
        task.setTarget(view);
        task.setPlaceholder(placeholder);
        return task.start();
    }

    /**
     * 指定高度加载图片
     * @param height 指定高度
     * @return {@link RequestBuilder}
     */
    public RequestBuilder<T> setHeight(int height) {
        this.height = height;
        return this;
    }

    /**
     * 设置展示前的加载中占位图
     * @param placeholder {@link ImagePlaceholder}
     * @return {@link RequestBuilder}
     */
    public RequestBuilder<T> setPlaceholder(ImagePlaceholder<T> placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    /**
     * 设置要加载图片的URL
     * @param url URL
     * @return {@link RequestBuilder}
     */
    public RequestBuilder<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * 指定宽度加载图片
     * @param width 指定宽度
     * @return {@link RequestBuilder}
     */
    public RequestBuilder<T> setWidth(int width) {
        this.width = width;
        return this;
    }
}
