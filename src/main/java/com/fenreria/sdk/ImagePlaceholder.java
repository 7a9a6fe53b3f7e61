/*
 * Immutable holder for the resource shown while loading. Its getter is package-private, so only
 * SDK code reads it.
 */
package com.fenreria.sdk;

/**
 * 加载中占位图
 */
public class ImagePlaceholder<T> {
    private final T resource;

    public ImagePlaceholder(T resource) {
        this.resource = resource;
    }

    T getResource() {
        return resource;
    }
}
