package com.privador.android.sdk;

/**
 * The JSON type a response field must have.
 */
enum ResponseFieldType {
    STRING,
    /**
     * NUMERIC and UUID must still be JSON strings; only BOOLEAN and OBJECT are not.
     */
    NUMERIC,
    UUID,
    BOOLEAN,
    OBJECT
}
