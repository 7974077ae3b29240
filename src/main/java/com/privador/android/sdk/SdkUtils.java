package com.privador.android.sdk;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

final class SdkUtils {
    private SdkUtils() {
    }

    /**
     * Gson for the protocol's messages: SecureStrings as strings, message extensions through their
     * lenient deserializer.
     */
    static Gson getGsonInstance() {
        // Both registrations must come before create(); a built Gson cannot be changed, and each
        // call builds a new one.
        GsonBuilder builder = new GsonBuilder();
        SecureStringSerializer.registerAdapter(builder);
        builder.registerTypeAdapter(MessageExtension.class, new MessageExtension.Deserializer());
        return builder.create();
    }
}
