/*
 * Ad subtype that adds no fields or behavior of its own.
 */
package com.fenreria.sdk;

public class SspAd extends Ad {
}
