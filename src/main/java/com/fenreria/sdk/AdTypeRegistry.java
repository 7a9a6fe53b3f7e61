/*
 * Maps a style id to the native payload class used to read it.
 */
package com.fenreria.sdk;

public class AdTypeRegistry {

    public static final String STYLE_FLOW_IMG_S_THREE = "flow_img_s_three";
    public static final String STYLE_FLOW_VIDEO = "flow_video";

    /**
     * Returns null for any unrecognised style id, including null, so callers must handle a missing
     * class. Calling equals on the constant keeps a null id from throwing.
     */
    public static Class<? extends AdmNative> getAdmNativeClass(String styleId) {
        if (STYLE_FLOW_IMG_S_THREE.equals(styleId)) {
            return FlowImgSThreeAdObject.class;
        }
        if (STYLE_FLOW_VIDEO.equals(styleId)) {
            return FlowVideoAdObject.class;
        }
        return null;
    }
}
