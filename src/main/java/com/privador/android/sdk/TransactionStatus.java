package com.privador.android.sdk;

/**
 * How a challenge ended when it ended without a final transaction status from the ACS.
 */
enum TransactionStatus {
    PROTOCOL_ERROR,
    RUNTIME_ERROR,
    /**
     * Sent by name as the "result" extra, so renaming a constant changes it.
     */
    TIMEOUT,
    CANCELLED
}
