package com.privador.android.sdk;

import com.nimbusds.jose.jwk.Curve;
import com.nimbusds.jose.jwk.ECKey;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.emvco.threeds.core.ChallengeParameters;

/**
 * One 3-D Secure transaction: the SDK transaction ID and ephemeral key pair, the device
 * information, and once the ARes has come, its data, the key for the next message, the message
 * counter, the challenge's expiry time and the latest CRes with its images.
 */
final class ChallengeSession {
    /**
     * Each session gets a fresh random UUID.
     */
    private final String sdkTransactionId = UUID.randomUUID().toString();
    private final KeyPair sdkKeyPair;
    private final SdkInfo sdkInfo;
    private ChallengeParameters transactionIds;
    private String acsUrl;
    private SecureString messageKey;
    private int counter;
    private long expiryTime;
    private ChallengeResponse challengeResponse;

    ChallengeSession(SdkInfo sdkInfo) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        // secp256r1 is P-256, the curve used to build the JWK below.
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        this.sdkKeyPair = generator.generateKeyPair();
        this.sdkInfo = sdkInfo;
    }

    /**
     * The SDK's ephemeral public key as a JWK, for the AReq.
     */
    String getSdkEphemeralPublicKey() {
        // The cast holds because the generator is created for "EC".
        return new ECKey.Builder(Curve.P_256, (ECPublicKey) sdkKeyPair.getPublic()).build().toJSONString();
    }

    /**
     * Starts the challenge from the ARes data; it must end within the timeout.
     */
    void start(ChallengeParameters challengeParameters, int timeoutMinutes) throws Exception {
        byte[] signedContent = challengeParameters.getAcsSignedContent().getBytes(StandardCharsets.US_ASCII);
        // acsURL is read from the payload of the ACS signed content.
        this.acsUrl = (String) ChallengeCipher.readAcsSignedContent(signedContent).get("acsURL");
        // The key is derived once here. setMessageKey may replace it later.
        this.messageKey = ChallengeCipher.deriveKey(
                signedContent, sdkKeyPair.getPrivate(), PrivaDor2ServiceImpl.SDK_REFERENCE_NUMBER);
        this.transactionIds = challengeParameters;
        // Every started challenge counts its messages from 0.
        this.counter = 0;
        // This is an absolute time in milliseconds: a 5-minute timeout gives now + 300000.
        this.expiryTime = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(timeoutMinutes);
    }

    String getSdkTransactionId() {
        return sdkTransactionId;
    }

    KeyPair getSdkKeyPair() {
        return sdkKeyPair;
    }

    SdkInfo getSdkInfo() {
        return sdkInfo;
    }

    ChallengeParameters getTransactionIds() {
        return transactionIds;
    }

    String getAcsSignedContent() {
        return transactionIds.getAcsSignedContent();
    }

    String getAcsUrl() {
        return acsUrl;
    }

    SecureString getMessageKey() {
        return messageKey;
    }

    void setMessageKey(SecureString messageKey) {
        this.messageKey = messageKey;
    }

    int getCounter() {
        return counter;
    }

    void setCounter(int counter) {
        this.counter = counter;
    }

    long getExpiryTime() {
        return expiryTime;
    }

    ChallengeResponse getChallengeResponse() {
        return challengeResponse;
    }

    void setChallengeResponse(ChallengeResponse challengeResponse) {
        this.challengeResponse = challengeResponse;
    }

    CardImage getIssuerImage() {
        return challengeResponse == null ? null : challengeResponse.getIssuerImage();
    }

    CardImage getPaymentSystemImage() {
        return challengeResponse == null ? null : challengeResponse.getPaymentSystemImage();
    }

    /**
     * Wipes the key and the device information once the challenge has ended.
     */
    void clear() {
        // The key is null until start() has run.
        if (messageKey != null) {
            messageKey.wipe();
        }
        sdkInfo.clear();
    }
}
