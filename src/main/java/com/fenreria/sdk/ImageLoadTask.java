/*
 * Loads one image into an ImageView. start shows an optional placeholder, then on an IO thread
 * downloads the URL to a file kept per URL and decodes it through the ImageLoader. The result is
 * displayed on the main thread, and the returned Cancelable disposes that subscription. The
 * placeholder is shown only if it is set before start, while target is read again when the result
 * arrives.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import io.reactivex.Maybe;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 下载图片到文件，后台解码，主线程展示
 */
class ImageLoadTask<T> {
    private final Context context;
    private final String url;
    private final int width;
    private final int height;
    private final ImageLoader<T> loader;
    private ImagePlaceholder<T> placeholder;
    private ImageView target;

    ImageLoadTask(Context context, String url, int width, int height, ImageLoader<T> loader) {
        this.context = context;
        this.url = url;
        this.width = width;
        this.height = height;
        this.loader = loader;
    }

    void setPlaceholder(ImagePlaceholder<T> placeholder) {
        this.placeholder = placeholder;
    }

    void setTarget(ImageView target) {
        this.target = target;
    }

    Cancelable start() {
        // display touches the ImageView, which Android allows only on the main thread, so start
        // must run there when a target is set.
        if (target != null && placeholder != null) {
            loader.display(target, placeholder.getResource());
        }
        // Maybe.fromCallable completes empty when load returns null, so nothing is displayed.
        // Errors from download or load are printed and also skip display.
        Disposable disposable = Maybe.fromCallable(() -> loader.load(context, download(), width, height))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post))
                .subscribe(resource -> {
                    if (target != null) {
                        loader.display(target, resource);
                    }
                }, Throwable::printStackTrace);
        return new DisposableCancelable(disposable);
    }

    // 同一 url 复用已下载的文件；不放在离线缓存目录，以免被 trimCache 删除
    private File download() throws IOException {
        File dir = new File(context.getCacheDir(), "fenreria_images");
        File file = new File(dir, CacheUtil.getCacheKey(url, true));
        if (!file.exists()) {
            dir.mkdirs();
            // Writes to a .tmp sibling and then renames it, so a partial download never sits under
            // the final name that the exists check accepts. The whole body is read into memory
            // before it is written.
            File tmp = new File(dir, file.getName() + ".tmp");
            FileUtil.writeBytes(tmp, FileUtil.readBytes(new URL(url).openStream()));
            tmp.renameTo(file);
        }
        return file;
    }
}
