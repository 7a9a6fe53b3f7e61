/*
 * A native payload subtype whose isValid reports true unconditionally, without looking at its
 * assets.
 */
package com.fenreria.sdk;

public class AdObject extends AdmNative {

    public boolean isValid() {
        return true;
    }
}
