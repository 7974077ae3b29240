/*
 * Outgoing protocol Error message built from a challenge session and an Error constant, then
 * serialized by the SDK's shared Gson instance. The constructor sets the type to ERROR, and the
 * component defaults to the 3DS SDK.
 */
package com.privador.android.sdk;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

final class ErrorMessage extends BaseMessage {

    @SerializedName("errorDetail")
    String errorDetail;

    @SerializedName("errorCode")
    String errorCode;

    @SerializedName("errorDescription")
    String errorDescription;

    @SerializedName("errorComponent")
    String errorComponent = ErrorComponent.THREE_DS_SDK.getValue();

    @SerializedName("errorMessageType")
    String errorMessageType;

    /**
     * Transient, so by Gson's default it is left out of the JSON while still travelling with the
     * object.
     */
    transient String sdkInfo;

    /**
     * Where NetworkClient sends the message: the ACS of the session.
     */
    transient String acsUrl;

    private ErrorMessage() {
        messageType = MessageType.ERROR.getValue();
    }

    String toJson() {
        Gson gson = SdkUtils.getGsonInstance();
        return gson.toJson(this);
    }

    /**
     * Copies the transaction ids, SDK info and ACS URL out of the session at creation, so the
     * message keeps them after the session is cleared.
     */
    static ErrorMessage create(ChallengeSession session, Error error, String errorDetail) {
        ErrorMessage errorMessage = new ErrorMessage();
        errorMessage.acsTransId = session.getTransactionIds().getAcsTransactionID();
        errorMessage.threeDSServerTransId = session.getTransactionIds().get3DSServerTransactionID();
        errorMessage.sdkTransId = session.getSdkTransactionId();
        errorMessage.errorCode = error.getCode();
        errorMessage.errorDescription = error.getDescription();
        errorMessage.errorDetail = errorDetail;
        errorMessage.sdkInfo = session.getSdkInfo().toString();
        errorMessage.acsUrl = session.getAcsUrl();
        return errorMessage;
    }

    /**
     * Optional; callers set it to the type of a response that failed validation.
     */
    void setErrorMessageType(String errorMessageType) {
        this.errorMessageType = errorMessageType;
    }
}
