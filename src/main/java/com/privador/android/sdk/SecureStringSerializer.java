/*
 * Gson helpers for SecureString. registerAdapter makes Gson write a SecureString as a plain JSON
 * string. toSecureString uses that setup to serialize a map and wraps the resulting JSON text in a
 * new SecureString.
 */
package com.privador.android.sdk;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

final class SecureStringSerializer {
    final static SecureString toSecureString(Map<String, Object> object) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        registerAdapter(gsonBuilder);
        Gson gson = gsonBuilder.create();
        // SecureString values in the map go through the adapter below, so they appear as plain
        // strings in the JSON.
        String str = gson.toJson(object);
        return new SecureString(str);
    }

    static void registerAdapter(GsonBuilder builder) {
        builder.registerTypeAdapter((new TypeToken<SecureString>() {}).getType(), new JsonSerializer<SecureString>() {
            public JsonElement serialize(SecureString src, Type typeOfSrc, JsonSerializationContext context) {
                return this.toJsonElement(src, typeOfSrc, context);
            }

            public JsonElement toJsonElement(SecureString src, Type typeOfSrc, JsonSerializationContext context) {
                // Returning null makes Gson write a JSON null, and a Gson without serializeNulls
                // drops it together with its key. A null or empty SecureString therefore
                // disappears from the output instead of appearing as an empty string.
                return src == null || src.isEmpty() ? null : new JsonPrimitive(src.toString());
            }
        });
    }
}
