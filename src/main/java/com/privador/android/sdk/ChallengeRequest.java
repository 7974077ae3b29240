package com.privador.android.sdk;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import org.emvco.threeds.core.ChallengeParameters;

/**
 * Builds the challenge request message; fields without a serialized name or marked transient stay
 * out of the JSON body.
 */
final class ChallengeRequest extends getCode {
    private final getTmLine1Number logger = new getTmLine1Number(ChallengeRequest.class);
    private static final String TAG = ChallengeRequest.class.getSimpleName();
    @SerializedName("sdkCounterStoA")
    String sdkCounterStoA;
    @SerializedName("challengeDataEntry")
    SecureString challengeDataEntry;
    @SerializedName("challengeHTMLDataEntry")
    SecureString challengeHtmlDataEntry;
    @SerializedName("challengeCancel")
    String challengeCancel;
    @SerializedName("resendChallenge")
    String resendChallenge;
    @SerializedName("oobContinue")
    Boolean oobContinue;
    @SerializedName("merchantData")
    String merchantData;
    @SerializedName("messageExtension")
    String messageExtension;
    transient getTmIsHearingAidCompatibilitySupported transaction;
    transient SecureString encryptionKey;

    private ChallengeRequest() {
        super();
        this.getValue = MessageType.C_REQ.getValue();
    }

    /**
     * SecureString fields are written through the registered adapter, so empty or null entries
     * drop out of the JSON.
     */
    String toJson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        SecureStringSerializer.registerAdapter(gsonBuilder);
        Gson gson = gsonBuilder.create();
        return gson.toJson(this);
    }

    String encrypt() throws Exception {
        logger.getValue("Encryption challenge request was started");
        getTmSubscriberId aresCipher = new getTmSubscriberId();
        // The counter value passed in must match the one written to sdkCounterStoA in create, so
        // the transaction counter is read before being advanced below.
        String cReqStr = aresCipher.Attribute$Value(toJson().getBytes(), this.transaction.Attributes().getBytes(), this.transaction.valueOf().values(), Attribute$Value, PrivaDor2ServiceImpl.valueOf.toString(), String.valueOf(this.transaction.Attribute$Value$NoValueReason()));
        logger.getValue("Challenge request was successfully encrypted. Result: " + cReqStr);
        // Advances the transaction counter only after encryption succeeds; a thrown exception
        // leaves the counter unchanged for a retry.
        this.transaction.Attribute$ReturnType(this.transaction.Attribute$Value$NoValueReason() + 1);
        return cReqStr;
    }

    /**
     * Takes the ACS and server transaction IDs from the transaction's challenge parameters; the
     * message counter is formatted from the transaction's current count.
     */
    static ChallengeRequest create(final getTmIsHearingAidCompatibilitySupported transaction) {
        ChallengeParameters acsParams = transaction.Attribute$Value();
        ChallengeRequest cReq = new ChallengeRequest();
        cReq.transaction = transaction;
        cReq.Attribute$ReturnType = acsParams.get3DSServerTransactionID();
        cReq.encryptionKey = transaction.getNoValueReason();
        cReq.values = transaction.values();
        // Zero-padded to three digits, so a count of 7 becomes "007"; values of 1000 or more yield
        // four digits.
        cReq.sdkCounterStoA = String.format("%03d", transaction.Attribute$Value$NoValueReason());
        cReq.Attribute$Value = acsParams.getAcsTransactionID();
        return cReq;
    }

    void setChallengeDataEntry(SecureString challengeDataEntry) {
        this.challengeDataEntry = challengeDataEntry;
    }

    void setChallengeHtmlDataEntry(SecureString challengeHtmlDataEntry) {
        this.challengeHtmlDataEntry = challengeHtmlDataEntry;
    }

    void setChallengeCancel(String challengeCancel) {
        this.challengeCancel = challengeCancel;
    }

    void setResendChallenge(final String resendChallenge) {
        this.resendChallenge = resendChallenge;
    }

    void setOobContinue(Boolean oobContinue) {
        this.oobContinue = oobContinue;
    }

    /**
     * Calls the wipe-style method on both secure entries; null entries are skipped, so calling
     * clear twice is harmless.
     */
    void clear() {
        if (challengeDataEntry != null) {
            challengeDataEntry.Attribute$Value();
        }
        if (challengeHtmlDataEntry != null) {
            challengeHtmlDataEntry.Attribute$Value();
        }
    }
}
