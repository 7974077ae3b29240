/*
 * Valid exactly when error is null. The no-argument constructor gives that state with an empty
 * set; the other constructor pairs an Error with the names of the offending elements.
 */
package com.privador.android.sdk;

import java.util.Collection;
import java.util.Collections;

/**
 * Valid, or the error and the names (or description) of what is wrong.
 */
final class ValidationResult {
    private final Error error;
    private final Collection<String> invalidElements;

    ValidationResult() {
        this(null, Collections.<String>emptySet());
    }

    ValidationResult(Error error, Collection<String> invalidElements) {
        this.error = error;
        this.invalidElements = invalidElements;
    }

    boolean isValid() {
        return error == null;
    }

    Error getError() {
        return error;
    }

    Collection<String> getInvalidElements() {
        return invalidElements;
    }
}
