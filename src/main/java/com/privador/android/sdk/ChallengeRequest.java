/*
 * Builds the challenge request message for a challenge session, serializes it to JSON and encrypts
 * it. create copies the transaction IDs, message key and counter from the session, and the setters
 * then fill in whichever user answer or action applies. encrypt serializes the object with Gson
 * and passes it to ChallengeCipher together with the session's signed ACS content, SDK private key
 * and counter. The transient fields stay out of the JSON, and clear wipes the two secure entries.
 */
package com.privador.android.sdk;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import org.emvco.threeds.core.ChallengeParameters;

final class ChallengeRequest extends BaseMessage {
    private final transient SdkLogger logger = new SdkLogger(ChallengeRequest.class);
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
    /**
     * These are transient so encrypt can use them but they never appear in the JSON payload.
     */
    transient ChallengeSession transaction;
    transient SecureString encryptionKey;

    private ChallengeRequest() {
        super();
        // The message type is fixed here, and because the constructor is private, instances come
        // only from create.
        this.messageType = MessageType.C_REQ.getValue();
    }

    /**
     * The SecureString adapter makes the two data-entry fields plain JSON strings and drops null
     * or empty ones. Gson also omits null fields by default, so a setter that was never called
     * leaves no key in the output.
     */
    String toJson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        SecureStringSerializer.registerAdapter(gsonBuilder);
        Gson gson = gsonBuilder.create();
        return gson.toJson(this);
    }

    /**
     * Any exception from the cipher propagates to the caller. toJson().getBytes() uses the
     * platform default charset.
     */
    String encrypt() throws Exception {
        logger.log("Encryption challenge request was started");
        ChallengeCipher cipher = new ChallengeCipher();
        // The counter value passed in must match the one written to sdkCounterStoA in create; the
        // session advances it once the matching CRes has been validated.
        String cReqStr = cipher.encrypt(toJson().getBytes(), this.transaction.getAcsSignedContent().getBytes(), this.transaction.getSdkKeyPair().getPrivate(), acsTransId, PrivaDor2ServiceImpl.SDK_REFERENCE_NUMBER, String.valueOf(this.transaction.getCounter()));
        logger.log("Challenge request was successfully encrypted. Result: " + cReqStr);
        return cReqStr;
    }

    static ChallengeRequest create(final ChallengeSession transaction) {
        ChallengeParameters acsParams = transaction.getTransactionIds();
        ChallengeRequest cReq = new ChallengeRequest();
        cReq.transaction = transaction;
        cReq.threeDSServerTransId = acsParams.get3DSServerTransactionID();
        cReq.encryptionKey = transaction.getMessageKey();
        cReq.sdkTransId = transaction.getSdkTransactionId();
        // The counter is zero-padded to three digits: 7 gives "007" and 42 gives "042". A counter
        // of 1000 or more is written in full.
        cReq.sdkCounterStoA = String.format("%03d", transaction.getCounter());
        cReq.acsTransId = acsParams.getAcsTransactionID();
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

    /**
     * Boolean rather than boolean, so an unset value stays null and is left out of the JSON.
     */
    void setOobContinue(Boolean oobContinue) {
        this.oobContinue = oobContinue;
    }

    /**
     * Wipes both secure entries; null entries are skipped, so calling clear twice is harmless.
     */
    void clear() {
        if (challengeDataEntry != null) {
            challengeDataEntry.wipe();
        }
        if (challengeHtmlDataEntry != null) {
            challengeHtmlDataEntry.wipe();
        }
    }
}
