package com.privador.android.sdk;

import android.util.Log;

/**
 * The SDK's logger; each entry is tagged with the simple name of the class that logs it.
 */
final class SdkLogger {
    private final String tag;

    SdkLogger(Class<?> owner) {
        // Simple name only, so classes of the same name in different packages log under one tag.
        this.tag = owner.getSimpleName();
    }

    void log(String message) {
        Log.d(tag, message);
    }

    void logWarning(String message) {
        Log.w(tag, message);
    }

    void logWarning(String message, Throwable error) {
        Log.w(tag, message, error);
    }

    void logError(String message) {
        Log.e(tag, message);
    }

    void logError(String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
