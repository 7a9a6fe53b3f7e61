/*
 * Gson adapter that turns ad JSON into an Ad subclass chosen by its "type" field, and back again,
 * with the "admnative" part handled on its own. deserialize binds the plain fields with a Gson
 * that maps Java names to lower_case_with_underscores. It then picks the AdmNative class from a
 * style id, and parseAdmNative fills that class's annotated fields from the numbered entries of
 * its assets list. A type must be registered before deserialize sees it, and unknown types yield
 * null.
 */
package com.fenreria.sdk;

import com.fenreria.sdk.core.annotation.AdAssetId;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class AdTypeAdapter implements JsonSerializer<Ad>, JsonDeserializer<Ad> {

    /**
     * Maps the JSON "type" string to the class to bind. Registering the same type again replaces
     * the earlier class.
     */
    private Map<String, Class<? extends Ad>> typeRegistry = new HashMap<>();

    public AdTypeAdapter() {
        // 注册可用的
        registerType("ssp", SspAd.class);
    }

    public void registerType(String type, Class<? extends Ad> targetClass) {
        typeRegistry.put(type, targetClass);
    }

    @Override
    public JsonElement serialize(Ad ad, Type type, JsonSerializationContext context) {

        // This fresh Gson has no custom adapter registered, so toJsonTree writes the fields
        // directly instead of calling back into serialize.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

        JsonObject object = gson.toJsonTree(ad).getAsJsonObject();

        // The native part goes under the exact key "admnative", which is the key deserialize
        // reads.
        object.add("admnative", gson.toJsonTree(ad.getAdmNative()));
        return object;
    }

    @Override
    public Ad deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        if (json == null) {
            return null;
        }

        JsonObject object = json.getAsJsonObject();
        String adType = object.get("type").getAsString();

        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

        Class<? extends Ad> clz = typeRegistry.get(adType);
        if (clz != null) {

            Ad ad = gson.fromJson(object, clz);
            String styleid = null;

            // This branch is reached only when a class is registered for "sdk". The native part is
            // then parsed only when default_ad is true. For example,
            // {"type":"sdk","default_ad":false} returns the ad with no AdmNative set.
            if ("sdk".equals(adType)) {
                boolean defaultAd = false;

                JsonElement defaultAdJson = object.get("default_ad");
                JsonElement styleIdJson = object.get("default_ad_styleid");

                if (defaultAdJson != null) {
                    defaultAd = defaultAdJson.getAsBoolean();
                }

                if (styleIdJson != null) {
                    styleid = styleIdJson.getAsString();
                }

                if (!defaultAd) {
                    return ad;
                }

            }

            // Other types fall back to the style id bound from the ad's own fields. So do sdk
            // defaults that have no default_ad_styleid.
            if (styleid == null) {
                styleid = ad.getStyleId();
            }

            AdmNative admNative = parseAdmNative(gson, object.get("admnative"), styleid);
            ad.setAdmNative(admNative);
            return ad;
        } else {
            return null;
        }
    }

    /**
     * Returns null when there is no admnative element or when no AdmNative class is found for the
     * style id.
     */
    public static AdmNative parseAdmNative(Gson gson, JsonElement json, String adstyleid) {
        if (json == null) {
            return null;
        }

        Class<? extends AdmNative> clz = AdTypeRegistry.getAdmNativeClass(adstyleid);
        if (clz == null) {
            return null;
        }

        AdmNative admNative = gson.fromJson(json, clz);

        // Indexes each asset's JSON by its id. When ids repeat, the later asset wins.
        Map<Integer, JsonObject> assetMap = new HashMap<>();
        if (admNative.getAssets() != null) {
            for (AdmNativeEntry asset : admNative.getAssets()) {
                assetMap.put(asset.getId(), asset.getJson());
            }
        }

        // parse ad asset coz they are in this arrays
        Field[] fields = clz.getDeclaredFields();
        for (Field field : fields) {
            AdAssetId bind = field.getAnnotation(AdAssetId.class);
            if (bind != null) {
                // A missing asset id gives a null element, and Gson's fromJson turns that into a
                // null field value.
                JsonObject ele = assetMap.get(bind.id());
                Object fieldObject = gson.fromJson(ele, field.getType());

                try {
                    field.setAccessible(true);
                    field.set(admNative, fieldObject);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return admNative;
    }
}
