/*
 * Models a CRes and parses any reply to a CReq. parse() accepts a plain JSON object or a JWE that
 * it decrypts with the session key. It builds an ErrorResponse or a ChallengeResponse, stores the
 * raw JSON in validationState and makes a CRes the session's latest. validate() must be called
 * afterwards because it reads validationState. It checks, in order: base fields, required elements
 * chosen by the completion flag and UI type, formats from the annotations, critical extensions,
 * and finally that the transaction IDs match the session's. The first failing step decides the
 * error.
 */
package com.privador.android.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A CRes: the next challenge screen, or the challenge's final result.
 */
final class ChallengeResponse extends BaseResponse {

    /**
     * Three numeric digits. getSequenceNumber() turns "007" into 7.
     */
    @SerializedName("acsCounterAtoS")
    @FormatValidation(inclusion = FormatValidation.InclusionType.REQUIRED, type = ResponseFieldType.NUMERIC, minLength = 3, maxLength = 3)
    String acsCounterAtoS;

    @SerializedName("acsTransID")
    @FormatValidation(inclusion = FormatValidation.InclusionType.REQUIRED, type = ResponseFieldType.UUID, minLength = 36, maxLength = 36)
    String acsTransId;

    @SerializedName("threeDSServerTransID")
    @FormatValidation(inclusion = FormatValidation.InclusionType.REQUIRED, type = ResponseFieldType.UUID, minLength = 36, maxLength = 36)
    String threeDSServerTransId;

    /**
     * validate compares all three transaction IDs with those of the session.
     */
    @SerializedName("sdkTransID")
    @FormatValidation(inclusion = FormatValidation.InclusionType.REQUIRED, type = ResponseFieldType.UUID, minLength = 36, maxLength = 36)
    String sdkTransId;

    /**
     * Only exactly "Y" marks the challenge as complete. Any other value, including null, means
     * another screen follows.
     */
    @SerializedName("challengeCompletionInd")
    @FormatValidation(inclusion = FormatValidation.InclusionType.REQUIRED, minLength = 1, maxLength = 1)
    String challengeCompletionInd;

    /**
     * This is required only when challengeCompletionInd is "Y".
     */
    @SerializedName("transStatus")
    @FormatValidation(inclusion = FormatValidation.InclusionType.CONDITIONAL, minLength = 1, maxLength = 1)
    String transStatus;

    /**
     * Gson leaves this null for a value it does not recognise. validate then compares it with the
     * raw JSON to tell an unknown value from a missing one.
     */
    @SerializedName("acsUiType")
    UIType uiType;

    @SerializedName("challengeInfoHeader")
    @FormatValidation(maxLength = 45)
    String challengeInfoHeader;

    @SerializedName("challengeInfoLabel")
    @FormatValidation(maxLength = 45)
    String challengeInfoLabel;

    /**
     * This is required for OOB and for the non-HTML UI types, alongside the matching label.
     */
    @SerializedName("challengeInfoText")
    @FormatValidation(inclusion = FormatValidation.InclusionType.CONDITIONAL, maxLength = 350)
    String challengeInfoText;

    /**
     * Like uiType, an unrecognised value leaves this null while the key is still present in the
     * JSON.
     */
    @SerializedName("challengeInfoTextIndicator")
    ChallengeInfoTextIndicator challengeInfoTextIndicator;

    @SerializedName("challengeAddInfo")
    @FormatValidation(maxLength = 256)
    String challengeAddInfo;

    @SerializedName("expandInfoLabel")
    @FormatValidation(maxLength = 45)
    String expandInfoLabel;

    @SerializedName("expandInfoText")
    @FormatValidation(maxLength = 256)
    String expandInfoText;

    @SerializedName("whyInfoLabel")
    @FormatValidation(maxLength = 45)
    String whyInfoLabel;

    @SerializedName("whyInfoText")
    @FormatValidation(maxLength = 256)
    String whyInfoText;

    @SerializedName("resendInformationLabel")
    @FormatValidation(maxLength = 45)
    String resendInformationLabel;

    @SerializedName("submitAuthenticationLabel")
    @FormatValidation(inclusion = FormatValidation.InclusionType.CONDITIONAL, maxLength = 45)
    String submitAuthenticationLabel;

    @SerializedName("oobContinueLabel")
    @FormatValidation(inclusion = FormatValidation.InclusionType.CONDITIONAL, maxLength = 45)
    String oobContinueLabel;

    /**
     * This is required only when the UI type is HTML.
     */
    @SerializedName("acsHTML")
    @FormatValidation(inclusion = FormatValidation.InclusionType.CONDITIONAL, maxLength = 100000)
    String acsHtml;

    /**
     * Each element is checked against MessageExtension's annotations. One with the criticality
     * indicator set fails validation.
     */
    @SerializedName("messageExtension")
    List<MessageExtension> messageExtensions;

    /**
     * These are transient because parse() reads them by hand from "issuerImage" and "psImage".
     */
    transient CardImage issuerImage;

    transient CardImage paymentSystemImage;

    /**
     * Reads a reply to a CReq: a plain JSON error message, or a JWE holding a CRes (or an error
     * message) decrypted with the key. A parsed CRes becomes the session's latest.
     */
    static BaseResponse parse(SecureString key, String body, ChallengeSession session)
            throws DecryptionException, UnrecognisedMessageException {
        // A null body becomes "". That parses to a JSON null, which readObject rejects as not
        // being an object.
        String text = body == null ? "" : body.trim();
        // A reply starting with "{" is taken as unencrypted JSON. Anything else is treated as a
        // compact JWE and decrypted first.
        boolean plain = text.startsWith("{");
        JsonObject json = readObject(plain ? text : ChallengeCipher.decrypt(key, text));
        JsonElement type = json.get("messageType");
        // A missing or non-primitive messageType becomes null and falls through to the exception.
        String messageType = type != null && type.isJsonPrimitive() ? type.getAsString() : null;
        BaseResponse response;
        if (MessageType.ERROR.getValue().equals(messageType)) {
            response = new ErrorResponse.Deserializer().parse(json, ErrorResponse.class, null);
        } else if (!plain && MessageType.C_RES.getValue().equals(messageType)) {
            ChallengeResponse challengeResponse = SdkUtils.getGsonInstance().fromJson(json, ChallengeResponse.class);
            challengeResponse.issuerImage = image(json, "issuerImage");
            challengeResponse.paymentSystemImage = image(json, "psImage");
            session.setChallengeResponse(challengeResponse);
            response = challengeResponse;
        } else {
            throw new UnrecognisedMessageException("Unexpected message type " + messageType);
        }
        // Keeping the raw JSON lets validation tell an absent key from one whose value Gson could
        // not map.
        response.validationState = json;
        return response;
    }

    private static JsonObject readObject(String text) throws UnrecognisedMessageException {
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new UnrecognisedMessageException("The reply is not a JSON object");
        }
    }

    private static CardImage image(JsonObject json, String name) {
        return json.has(name) ? CardImage.fromJson(json.get(name)) : null;
    }

    @Override
    ValidationResult validate(Context context, ChallengeSession challengeSession) {
        // Failures of messageType or messageVersion return before any CRes-specific check.
        ValidationResult superValidation = super.validate(context, challengeSession);
        if (!superValidation.isValid()) {
            return superValidation;
        }
        ValidationUtils.checkPresenceRequiredElement("acsCounterAtoS", acsCounterAtoS);
        ValidationUtils.checkPresenceRequiredElement("acsTransID", acsTransId);
        ValidationUtils.checkPresenceRequiredElement("threeDSServerTransID", threeDSServerTransId);
        ValidationUtils.checkPresenceRequiredElement("sdkTransID", sdkTransId);
        ValidationUtils.checkPresenceRequiredElement("challengeCompletionInd", challengeCompletionInd);
        // The required elements depend on the state. A completed challenge needs transStatus.
        // Otherwise the UI type decides: HTML needs acsHTML, OOB needs the info text and continue
        // label, and any other type needs the info text and submit label.
        if (isChallengeCompleted()) {
            ValidationUtils.checkPresenceRequiredElement("transStatus", transStatus);
        } else if (!validationState.has("acsUiType")) {
            ValidationUtils.checkPresenceRequiredElement("acsUiType", null);
        } else if (uiType == UIType.HTML) {
            ValidationUtils.checkPresenceRequiredElement("acsHTML", acsHtml);
        } else if (uiType == UIType.OOB) {
            ValidationUtils.checkPresenceRequiredElement("challengeInfoText", challengeInfoText);
            ValidationUtils.checkPresenceRequiredElement("oobContinueLabel", oobContinueLabel);
        } else {
            ValidationUtils.checkPresenceRequiredElement("challengeInfoText", challengeInfoText);
            ValidationUtils.checkPresenceRequiredElement("submitAuthenticationLabel", submitAuthenticationLabel);
        }
        Set<String> missing = ValidationUtils.getInvalidElementsNames();
        if (!missing.isEmpty()) {
            return new ValidationResult(Error.REQUIRED_ELEMENT_MISSING, missing);
        }

        // The result is copied into a HashSet so the checks below can add names, with duplicates
        // collapsing.
        Set<String> invalid = new HashSet<>(ValidationUtils.validationReasonsByFormatAnnotation(getClass(), validationState));
        // Absence was already reported above, so a null here means "acsUiType" holds an unknown
        // value.
        if (!isChallengeCompleted() && uiType == null) {
            invalid.add("acsUiType");
        }
        // For example, "challengeInfoTextIndicator":"X" is present in the JSON but maps to null,
        // so it is invalid.
        if (validationState.has("challengeInfoTextIndicator") && challengeInfoTextIndicator == null) {
            invalid.add("challengeInfoTextIndicator");
        }
        if (messageExtensions != null) {
            // Every element must be an object passing MessageExtension's format rules. Any failure
            // adds "messageExtension" once.
            for (JsonElement extension : validationState.getAsJsonArray("messageExtension")) {
                if (!extension.isJsonObject() || !ValidationUtils.validationReasonsByFormatAnnotation(
                        MessageExtension.class, extension.getAsJsonObject()).isEmpty()) {
                    invalid.add("messageExtension");
                }
            }
        }
        if (!invalid.isEmpty()) {
            return new ValidationResult(Error.INVALID_FORMAT_OF_ELEMENTS, invalid);
        }

        // No message extension is known to this SDK, so a critical one cannot be processed.
        Collection<String> critical = new ArrayList<>();
        if (messageExtensions != null) {
            for (MessageExtension extension : messageExtensions) {
                if (Boolean.TRUE.equals(extension.getCriticalityIndicator())) {
                    critical.add(extension.getId());
                }
            }
        }
        if (!critical.isEmpty()) {
            return new ValidationResult(Error.CRITICAL_MESSAGE_EXTENSION_NOT_RECOGNISED, critical);
        }

        // All three IDs must match the session's, which were set by ChallengeSession.start. Unlike
        // the other errors, the description here is a localised message rather than an element
        // name.
        if (!challengeSession.getSdkTransactionId().equals(sdkTransId)
                || !challengeSession.getTransactionIds().get3DSServerTransactionID().equals(threeDSServerTransId)
                || !challengeSession.getTransactionIds().getAcsTransactionID().equals(acsTransId)) {
            return createError(Error.TRANSACTION_ID_NOT_RECOGNIZED, context.getString(R.string.msg_invalid_transaction_id));
        }
        return new ValidationResult();
    }

    /**
     * This throws NumberFormatException for non-digits or null.
     */
    int getSequenceNumber() {
        return Integer.parseInt(acsCounterAtoS);
    }

    boolean isChallengeCompleted() {
        // A lowercase "y" also counts as not completed.
        return "Y".equals(challengeCompletionInd);
    }

    String getTransStatus() {
        return transStatus;
    }

    UIType getUiType() {
        return uiType;
    }

    String getChallengeInfoHeader() {
        return challengeInfoHeader;
    }

    String getChallengeInfoLabel() {
        return challengeInfoLabel;
    }

    String getChallengeInfoText() {
        return challengeInfoText;
    }

    String getChallengeAddInfo() {
        return challengeAddInfo;
    }

    String getExpandInfoLabel() {
        return expandInfoLabel;
    }

    String getExpandInfoText() {
        return expandInfoText;
    }

    String getWhyInfoLabel() {
        return whyInfoLabel;
    }

    String getWhyInfoText() {
        return whyInfoText;
    }

    String getResendInformationLabel() {
        return resendInformationLabel;
    }

    String getSubmitAuthenticationLabel() {
        return submitAuthenticationLabel;
    }

    String getOobContinueLabel() {
        return oobContinueLabel;
    }

    String getAcsHtml() {
        return acsHtml;
    }

    CardImage getIssuerImage() {
        return issuerImage;
    }

    CardImage getPaymentSystemImage() {
        return paymentSystemImage;
    }
}
