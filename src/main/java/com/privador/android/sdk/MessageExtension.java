/*
 * Holds one message extension from a parsed message, with annotated length and type limits on each
 * field, and a custom Gson deserializer that fills it field by field. The deserializer copies a
 * value only when it has the expected JSON kind and leaves the field null otherwise. isEmpty then
 * reports an extension whose name, id, criticality flag or data is missing, blank or of the wrong
 * kind.
 */
package com.privador.android.sdk;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

final class MessageExtension {
    @FormatValidation(maxLength = 64, minLength = 1)
    @SerializedName("name")
    private String name;
    @FormatValidation(maxLength = 64, minLength = 1)
    @SerializedName("id")
    private String id;
    @FormatValidation(maxLength = 5, type = ResponseFieldType.BOOLEAN, minLength = 4)
    @SerializedName("criticalityIndicator")
    private Boolean criticalityIndicator;
    @FormatValidation(maxLength = 8059, type = ResponseFieldType.OBJECT, minLength = 1)
    @SerializedName("data")
    private Map<String, Object> data;

    MessageExtension() {
    }

    /**
     * A criticalityIndicator of false with everything else set is not empty, because only null
     * counts. An empty name or id, or a data map with no entries, does count as empty.
     */
    boolean isEmpty() {
        return TextUtils.isEmpty(this.name) || TextUtils.isEmpty(this.id) || this.criticalityIndicator == null || this.data == null || this.data.isEmpty();
    }

    String getId() {
        return this.id;
    }

    Boolean getCriticalityIndicator() {
        return this.criticalityIndicator;
    }

    static class Deserializer implements JsonDeserializer<MessageExtension> {
        Deserializer() {
        }

        /**
         * Gson calls this entry point, which only forwards to parse.
         */
        public MessageExtension deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return this.parse(json, typeOfT, context);
        }

        public MessageExtension parse(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            MessageExtension messageExtension = new MessageExtension();
            // getAsJsonObject throws IllegalStateException when the element is not a JSON object,
            // such as an array.
            JsonObject jsonObject = json.getAsJsonObject();
            JsonElement name = jsonObject.get("name");
            // A non-string name, such as the number 5, is ignored rather than converted, and name
            // stays null.
            if (name != null && name.isJsonPrimitive() && name.getAsJsonPrimitive().isString()) {
                messageExtension.name = name.getAsString();
            }

            JsonElement id = jsonObject.get("id");
            if (id != null && id.isJsonPrimitive() && id.getAsJsonPrimitive().isString()) {
                messageExtension.id = id.getAsString();
            }

            JsonElement criticalityIndicator = jsonObject.get("criticalityIndicator");
            // Only a JSON boolean is accepted; the string "true" leaves the field null.
            if (criticalityIndicator != null && criticalityIndicator.isJsonPrimitive() && criticalityIndicator.getAsJsonPrimitive().isBoolean()) {
                messageExtension.criticalityIndicator = criticalityIndicator.getAsBoolean();
            }

            JsonElement data = jsonObject.get("data");
            if (data != null && data.isJsonObject()) {
                // data is kept only when it is a JSON object. Its contents are deserialized
                // through the calling Gson context as a String-to-Object map.
                messageExtension.data = context.deserialize(data, (new TypeToken<Map<String, Object>>() {}).getType());
            }

            return messageExtension;
        }
    }
}
