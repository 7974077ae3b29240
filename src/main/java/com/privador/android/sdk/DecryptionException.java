package com.privador.android.sdk;

/**
 * A message from the ACS could not be decrypted.
 */
final class DecryptionException extends Exception {
    /**
     * The cause keeps the underlying parse or crypto failure in the stack trace.
     */
    DecryptionException(String message, Throwable cause) {
        super(message, cause);
    }
}
