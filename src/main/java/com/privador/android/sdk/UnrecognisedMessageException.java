package com.privador.android.sdk;

/**
 * A reply that is neither an encrypted message nor an error message.
 */
final class UnrecognisedMessageException extends Exception {
    UnrecognisedMessageException(String message) {
        // The message should describe the reply; no cause is attached.
        super(message);
    }
}
