/*
 * Models a message from the ACS. Gson fills messageType and messageVersion from the JSON, and
 * whoever parses the message sets validationState afterwards. validate() checks the fields every
 * message has, and subclasses run it first before their own checks.
 */
package com.privador.android.sdk;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Set;

/**
 * A message received from the ACS; validationState is the message's JSON as received.
 */
abstract class BaseResponse {
    /**
     * The received messageVersion must equal this string exactly; any other value, such as
     * "2.2.0", is rejected as unsupported.
     */
    static final String MESSAGE_VERSION = "2.1.0";

    @SerializedName("messageType")
    String messageType;

    @SerializedName("messageVersion")
    String messageVersion;

    /**
     * It is transient, so Gson leaves it null. The parser assigns it after deserialising, and the
     * validation code reads it from then on.
     */
    transient JsonObject validationState;

    MessageType getMessageType() {
        return EnumUtils.getValue(MessageType.class, messageType);
    }

    /**
     * Checks what every message needs: its type and a supported version.
     */
    ValidationResult validate(Context context, ChallengeSession challengeSession) {
        ValidationUtils.checkPresenceRequiredElement("messageType", messageType);
        ValidationUtils.checkPresenceRequiredElement("messageVersion", messageVersion);
        Set<String> missing = ValidationUtils.getInvalidElementsNames();
        if (!missing.isEmpty()) {
            return new ValidationResult(Error.REQUIRED_ELEMENT_MISSING, missing);
        }
        // Presence is checked first, so a null version is reported as missing rather than as
        // unsupported.
        if (!MESSAGE_VERSION.equals(messageVersion)) {
            return createError(Error.MESSAGE_VERSION_NOT_SUPPORTED, "messageVersion");
        }
        return new ValidationResult();
    }

    /**
     * Wraps the single element name, or the description, in a one-element set for the result.
     */
    ValidationResult createError(Error error, String description) {
        return new ValidationResult(error, Collections.singleton(description));
    }
}
