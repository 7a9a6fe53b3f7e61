/*
 * Each subclass supplies the name and category that identify its tracking event.
 */
package com.fenreria.sdk;

/**
 * 打点事件基类
 */
public abstract class TrackEvent {

    public abstract String getEventName();

    public abstract String getCategory();
}
