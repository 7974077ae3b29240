/*
 * Builds a card image from a JSON object by downloading one bitmap, trying the extraHigh, high and
 * medium URLs in that order and keeping the first non-null result.
 */
package com.privador.android.sdk;

import android.graphics.Bitmap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.concurrent.ExecutionException;

final class CardImage {
    
    private static final String TAG = CardImage.class.getSimpleName();
    
    private Bitmap bitmap;

    private final SdkLogger logger = new SdkLogger(CardImage.class);

    private CardImage() {
    }

    /**
     * Returns null for anything that is not a JSON object. An object always yields an instance,
     * even when no bitmap could be fetched.
     */
    static CardImage fromJson(JsonElement jsonElement) {
        if (jsonElement.isJsonObject()) {
            CardImage result = new CardImage();
            result.populate(jsonElement.getAsJsonObject());
            return result;
        }
        return null;
    }

    private void populate(JsonObject data) {
        try {
            if (data.has("extraHigh") && data.get("extraHigh").isJsonPrimitive()) {
                bitmap = NetworkClient.download(data.get("extraHigh").getAsString());
            }
            // A lower size is tried only when the previous key is absent, not a primitive, or
            // downloaded as null.
            if ((bitmap == null)
                    && data.has("high") && data.get("high").isJsonPrimitive()) {
                bitmap = NetworkClient.download(data.get("high").getAsString());
            }
            if ((bitmap == null)
                    && data.has("medium") && data.get("medium").isJsonPrimitive()) {
                bitmap = NetworkClient.download(data.get("medium").getAsString());
            }
        } catch (InterruptedException | ExecutionException ex) {
            // A failed download is only logged and ends the chain, so bitmap may stay null.
            logger.logWarning("Can't get image", ex);
        }
    }

    /**
     * Null when no listed size was downloaded.
     */
    Bitmap getBitmap() {
        return bitmap;
    }
}
