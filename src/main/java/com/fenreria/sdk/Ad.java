/*
 * Carries an ad's type and style id, plus a native payload that Gson's default reflection skips
 * because the field is transient; that payload is set separately through setAdmNative.
 */
package com.fenreria.sdk;

public class Ad {

    private String type;
    private String styleId;

    // AdTypeAdapter 自己解析/写出 "admnative"
    private transient AdmNative admNative;

    public String getStyleId() {
        return styleId;
    }

    public AdmNative getAdmNative() {
        return admNative;
    }

    public void setAdmNative(AdmNative admNative) {
        this.admNative = admNative;
    }
}
