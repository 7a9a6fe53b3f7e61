/*
 * Reads typed values from a Gson JsonObject without throwing. A missing key or a value of the
 * wrong shape falls back to the caller's default, or to null.
 */
package com.fenreria.sdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class JsonUtil {

    public static String getString(JsonObject obj, String key, String defValue) {
        if (obj.has(key)) {
            try {
                // Any conversion exception, such as the value being an object or array, is
                // swallowed and the default is returned.
                return obj.get(key).getAsString();
            } catch (Exception e) {

            }
        }

        return defValue;
    }

    public static boolean getBoolean(JsonObject obj, String key, boolean defValue) {
        if (obj.has(key)) {
            try {
                return obj.get(key).getAsBoolean();
            } catch (Exception e) {

            }
        }

        return defValue;
    }

    public static int getInt(JsonObject obj, String key, int defValue) {
        if (obj.has(key)) {
            try {
                return obj.get(key).getAsInt();
            } catch (Exception e) {

            }
        }

        return defValue;
    }

    /**
     * No has() check is needed here, because a missing key makes get() return null and the
     * resulting exception is caught, giving null.
     */
    public static JsonObject getJsonObject(JsonObject obj, String key) {
        if (null == obj) {
            return null;
        }

        try {
            return obj.get(key).getAsJsonObject();
        } catch (Exception e) {

        }

        return null;
    }


    public static String[] getStringArray(JsonObject obj, String key) {

        if (obj.has(key)) {
            try {
                JsonArray jsonArray = obj.get(key).getAsJsonArray();
                String[] stringArray = new String[jsonArray.size()];
                for (int i = 0; i < jsonArray.size(); i++) {
                    // One element that cannot be read as a string makes the whole result null, not
                    // a partial array.
                    stringArray[i] = jsonArray.get(i).getAsString();
                }
                return stringArray;
            } catch (Exception e) {
            }
        }

        return null;
    }

}
