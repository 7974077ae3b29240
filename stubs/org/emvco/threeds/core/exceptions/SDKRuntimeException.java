package org.emvco.threeds.core.exceptions;

/**
 * Stand-in for the EMVCo 3-D Secure SDK API type: a runtime failure with its error code.
 */
public class SDKRuntimeException extends RuntimeException {
    private final String errorCode;

    public SDKRuntimeException(String message, String errorCode, Throwable cause) {
        super(message, cause);
        // No getErrorCode here, unlike the SDK API.
        this.errorCode = errorCode;
    }
}
