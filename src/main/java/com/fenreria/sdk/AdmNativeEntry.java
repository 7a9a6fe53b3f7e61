/*
 * Wraps one raw JSON asset object so that any field layout survives a round trip. The JsonAdapter
 * annotation makes Gson use the nested Adapter, which wraps the object on read and writes the very
 * same object back on write.
 */
package com.fenreria.sdk;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;

/**
 * admnative.assets 中的一项：{"id":1, ...素材字段}
 */
@JsonAdapter(AdmNativeEntry.Adapter.class)
public class AdmNativeEntry {

    private final JsonObject json;

    AdmNativeEntry(JsonObject json) {
        this.json = json;
    }

    /**
     * Throws NullPointerException when the object has no "id" key, because get returns null.
     * Throws an exception from Gson when the value is not a number.
     */
    public int getId() {
        return json.get("id").getAsInt();
    }

    public JsonObject getJson() {
        return json;
    }

    static class Adapter implements JsonSerializer<AdmNativeEntry>, JsonDeserializer<AdmNativeEntry> {
        @Override
        public JsonElement serialize(AdmNativeEntry entry, Type type, JsonSerializationContext context) {
            return entry.json;
        }

        @Override
        public AdmNativeEntry deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            // getAsJsonObject throws IllegalStateException when the asset element is not an
            // object, such as an array or a number.
            return new AdmNativeEntry(json.getAsJsonObject());
        }
    }
}
