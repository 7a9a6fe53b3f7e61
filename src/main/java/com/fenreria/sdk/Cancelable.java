/*
 * Handle that the caller keeps to stop work it started, such as an image load.
 */
package com.fenreria.sdk;

/**
 * 取消句柄
 */
public interface Cancelable {
    void cancel();
}
