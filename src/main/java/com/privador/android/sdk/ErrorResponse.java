/*
 * Incoming Error message from the server, deserialized by Gson and checked before it is reported.
 * The Deserializer maps the raw fields and then resolves errorComponent and errorMessageType to
 * enum values, which validation uses to detect unknown codes. validate runs in stages and returns
 * the first failure: the base class checks, then presence of required fields, then annotated
 * lengths and UUID formats plus the enum lookups, and finally a comparison of any present
 * transaction ids with the session.
 */
package com.privador.android.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

final class ErrorResponse extends BaseResponse {

    /**
     * Must be exactly three characters. This field and the next three are all required.
     */
    @SerializedName("errorCode")
    @FormatValidation(
            inclusion = FormatValidation.InclusionType.REQUIRED,
            minLength = 3,
            maxLength = 3)
    String errorCode;

    @SerializedName("errorDescription")
    @FormatValidation(
            inclusion = FormatValidation.InclusionType.REQUIRED,
            minLength = 1,
            maxLength = 2048)
    String errorDescription;

    @SerializedName("errorDetail")
    @FormatValidation(
            inclusion = FormatValidation.InclusionType.REQUIRED,
            minLength = 1,
            maxLength = 2048)
    String errorDetail;

    /**
     * One character. A value that cannot be mapped to ErrorComponent still fails format validation
     * even at the right length.
     */
    @SerializedName("errorComponent")
    @FormatValidation(inclusion = FormatValidation.InclusionType.REQUIRED, minLength = 1, maxLength = 1)
    String errorComponent;

    /**
     * Conditional: it may be absent, but when present it must be four characters and map to a
     * MessageType.
     */
    @SerializedName("errorMessageType")
    @FormatValidation(inclusion = FormatValidation.InclusionType.CONDITIONAL, minLength = 4, maxLength = 4)
    String errorMessageType;

    /**
     * The three transaction ids are optional here, but any that is present must be a 36-character
     * UUID and match the session.
     */
    @SerializedName("acsTransID")
    @FormatValidation(inclusion = FormatValidation.InclusionType.CONDITIONAL, type = ResponseFieldType.UUID, minLength = 36, maxLength = 36)
    String acsTransId;

    @SerializedName("threeDSServerTransID")
    @FormatValidation(inclusion = FormatValidation.InclusionType.CONDITIONAL, type = ResponseFieldType.UUID, minLength = 36, maxLength = 36)
    String threeDSServerTransId;

    @SerializedName("sdkTransID")
    @FormatValidation(inclusion = FormatValidation.InclusionType.CONDITIONAL, type = ResponseFieldType.UUID, minLength = 36, maxLength = 36)
    String sdkTransId;

    // Enum values resolved from errorComponent and errorMessageType during deserialization

    transient ErrorComponent errorComponentEnum;

    /**
     * Null both when errorMessageType is absent and when it names no known type; validateFormat
     * tells the two apart using the raw string.
     */
    transient MessageType messageTypeEnum;

    @Override
    ValidationResult validate(Context context, ChallengeSession challengeSession) {
        ValidationResult superValidation = super.validate(context, challengeSession);
        // Base failures are returned unchanged, so the field checks run only on a response that
        // passed them.
        if (!superValidation.isValid()) {
            return superValidation;
        }
        return validateFields(context, challengeSession);
    }

    private ValidationResult validateFields(Context context, ChallengeSession challengeSession) {
        ValidationUtils.checkPresenceRequiredElement("errorCode", errorCode);
        ValidationUtils.checkPresenceRequiredElement("errorDescription", errorDescription);
        ValidationUtils.checkPresenceRequiredElement("errorDetail", errorDetail);
        ValidationUtils.checkPresenceRequiredElement("errorComponent", errorComponent);
        // Holds the names recorded by the presence checks above, so missing elements are reported
        // before any format error.
        Set<String> invalidElementsNames = ValidationUtils.getInvalidElementsNames();
        if (!invalidElementsNames.isEmpty()) {
            // All missing required names are reported together, e.g. errorDetail and
            // errorComponent in one result.
            return new ValidationResult(Error.REQUIRED_ELEMENT_MISSING, invalidElementsNames);
        }

        ValidationResult validationResult = validateFormat();
        if (!validationResult.isValid()) {
            return validationResult;
        }

        // An empty or absent id is skipped. A mismatch in any one of the three, such as a matching
        // SDK id with a different ACS id, rejects the whole response.
        if ((!TextUtils.isEmpty(this.sdkTransId)
                && !challengeSession.getSdkTransactionId().equals(this.sdkTransId))
                || (!TextUtils.isEmpty(this.threeDSServerTransId)
                && !challengeSession.getTransactionIds().get3DSServerTransactionID().equals(this.threeDSServerTransId))
                || (!TextUtils.isEmpty(this.acsTransId)
                && !challengeSession.getTransactionIds().getAcsTransactionID().equals(this.acsTransId))) {
            return createError(Error.TRANSACTION_ID_NOT_RECOGNIZED,
                    context.getString(R.string.msg_invalid_transaction_id));
        }
        return new ValidationResult();
    }

    private ValidationResult validateFormat() {
        // Copied into a mutable set so the enum checks below can add names. The annotation scan
        // uses the inherited validationState.
        Set<String> invalidElementsNames = new HashSet<>(
                ValidationUtils.validationReasonsByFormatAnnotation(
                        getClass(), validationState));

        // errorComponent enum
        if ((this.errorComponent != null) && (this.errorComponentEnum == null)) {
            invalidElementsNames.add("errorComponent");
        }

        // errorMessageType enum
        if ((this.errorMessageType != null) && (this.messageTypeEnum == null)) {
            invalidElementsNames.add("errorMessageType");
        }

        // Every format problem is gathered before returning, so one result can name several
        // elements.
        if (invalidElementsNames.isEmpty()) {
            return new ValidationResult();
        } else {
            return new ValidationResult(Error.INVALID_FORMAT_OF_ELEMENTS, invalidElementsNames);
        }
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    static class Deserializer implements JsonDeserializer<ErrorResponse> {
        @Override
        public ErrorResponse deserialize(
                JsonElement jsonElement,
                Type type,
                JsonDeserializationContext jsonDeserializationContext)
                throws JsonParseException {
            // Delegates to parse; the deserialization context is passed along but not used there.
            return parse(jsonElement, type, jsonDeserializationContext);
        }

        public ErrorResponse parse(
                JsonElement json,
                Type type,
                JsonDeserializationContext jsonDeserializationContext)
                throws JsonParseException {
            Gson gson = SdkUtils.getGsonInstance();
            // Plain fields come from the shared Gson instance reading the element's text. The
            // transient enum fields have no JSON counterpart and are filled afterwards.
            ErrorResponse errorResponse = gson.fromJson(json.toString(), ErrorResponse.class);
            JsonObject root = json.getAsJsonObject();

            JsonElement messageTypeElement = root.get("errorMessageType");
            // A missing or non-primitive value leaves the enum null, which validateFormat treats
            // as invalid only if the raw string was set.
            if ((messageTypeElement != null) && (messageTypeElement.isJsonPrimitive())) {
                errorResponse.messageTypeEnum = EnumUtils.getValue(MessageType.class,
                        messageTypeElement.getAsString());
            }

            JsonElement errorComponentElement = root.get("errorComponent");
            if ((errorComponentElement != null) && (errorComponentElement.isJsonPrimitive())) {
                errorResponse.errorComponentEnum = EnumUtils.getValue(ErrorComponent.class,
                        errorComponentElement.getAsString());
            }

            return errorResponse;
        }
    }
}
