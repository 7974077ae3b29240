package com.privador.android.sdk;

/**
 * The ACS's message counter is not the one expected next.
 */
final class SequenceMismatchException extends Exception {
    SequenceMismatchException() {
        // The message is fixed; the expected and received counters are not carried.
        super("acsCounterAtoS does not match the expected counter");
    }
}
