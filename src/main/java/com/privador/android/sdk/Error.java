package com.privador.android.sdk;

/**
 * The 3-D Secure error codes the SDK reports, with their descriptions.
 */
enum Error {
    MESSAGE_NOT_RECOGNISED("101", "Message received invalid"),
    MESSAGE_VERSION_NOT_SUPPORTED("102", "Message version number not supported"),
    REQUIRED_ELEMENT_MISSING("201", "A message element required as defined in the specification is missing"),
    CRITICAL_MESSAGE_EXTENSION_NOT_RECOGNISED("202", "Critical message extension not recognised"),
    INVALID_FORMAT_OF_ELEMENTS("203", "Data element not in the required format or value is invalid"),
    TRANSACTION_ID_NOT_RECOGNIZED("301", "Transaction ID received is not valid for the receiving component"),
    DATA_DECRYPTION_FAILURE("302", "Data could not be decrypted by the receiving system"),
    TRANSACTION_TIMED_OUT("402", "Transaction timed out"),
    GENERIC_SDK_ERROR("404", "Permanent system failure"),
    SYSTEM_CONNECTION_FAILURE("405", "System connection failure");

    private final String code;
    private final String description;

    Error(String code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * The code goes out as a string, e.g. "402" as the error_code extra for TRANSACTION_TIMED_OUT.
     */
    String getCode() {
        return code;
    }

    String getDescription() {
        return description;
    }
}
