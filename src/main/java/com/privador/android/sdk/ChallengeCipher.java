package com.privador.android.sdk;

import com.nimbusds.jose.EncryptionMethod;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWEAlgorithm;
import com.nimbusds.jose.JWEHeader;
import com.nimbusds.jose.JWEObject;
import com.nimbusds.jose.JWSObject;
import com.nimbusds.jose.Payload;
import com.nimbusds.jose.crypto.DirectDecrypter;
import com.nimbusds.jose.crypto.DirectEncrypter;
import com.nimbusds.jose.crypto.impl.ConcatKDF;
import com.nimbusds.jose.crypto.impl.ECDH;
import com.nimbusds.jose.jwk.ECKey;
import com.nimbusds.jose.util.Base64URL;

import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.util.Map;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts CReqs and decrypts CRes: a key agreed by ECDH between the SDK's ephemeral private key
 * and the ACS's ephemeral public key from the ACS signed content, stretched by Concat KDF
 * (SHA-256, 256 bits, PartyVInfo the SDK reference number), then JWE dir A128CBC-HS256.
 */
final class ChallengeCipher {
    /**
     * This is both the derived key length and the SuppPubInfo value. A128CBC-HS256 needs exactly
     * 256 bits (32 bytes), so changing one breaks the other.
     */
    private static final int KEY_BITS = 256;

    /**
     * Encrypts a CReq for the ACS; the JWE's kid is the ACS transaction ID. The counter is the one
     * the CReq carries in sdkCounterStoA.
     */
    String encrypt(byte[] payload, byte[] acsSignedContent, PrivateKey sdkPrivateKey, String acsTransId,
                   String sdkReferenceNumber, String counter) throws Exception {
        // The key is derived again on every call, and the same inputs always give the same key.
        byte[] key = deriveKeyBytes(acsSignedContent, sdkPrivateKey, sdkReferenceNumber);
        JWEHeader header = new JWEHeader.Builder(JWEAlgorithm.DIR, EncryptionMethod.A128CBC_HS256)
                .keyID(acsTransId)
                .build();
        JWEObject jwe = new JWEObject(header, new Payload(payload));
        // DirectEncrypter requires the key length to match the encryption method: 32 bytes for
        // A128CBC-HS256.
        jwe.encrypt(new DirectEncrypter(new SecretKeySpec(key, "AES")));
        return jwe.serialize();
    }

    /**
     * The key for CReq and CRes, base64url encoded.
     */
    static SecureString deriveKey(byte[] acsSignedContent, PrivateKey sdkPrivateKey, String sdkReferenceNumber)
            throws Exception {
        // Base64url without padding turns 32 bytes into 43 characters.
        return new SecureString(Base64URL.encode(
                deriveKeyBytes(acsSignedContent, sdkPrivateKey, sdkReferenceNumber)).toString());
    }

    static String decrypt(SecureString key, String jwe) throws DecryptionException {
        try {
            JWEObject object = JWEObject.parse(jwe);
            // The 43 characters decode back to the 32-byte key that deriveKeyBytes produced.
            object.decrypt(new DirectDecrypter(new Base64URL(key.toString()).decode()));
            return object.getPayload().toString();
        } catch (Exception e) {
            throw new DecryptionException("The message could not be decrypted", e);
        }
    }

    /**
     * The payload of the ACS signed content (a JWS): acsURL, acsEphemPubKey, sdkEphemPubKey.
     */
    static Map<String, Object> readAcsSignedContent(byte[] acsSignedContent) throws Exception {
        // The signed content is read as ASCII text in compact JWS form. Only its JSON payload is
        // returned.
        return JWSObject.parse(new String(acsSignedContent, StandardCharsets.US_ASCII)).getPayload().toJSONObject();
    }

    @SuppressWarnings("unchecked")
    private static byte[] deriveKeyBytes(byte[] acsSignedContent, PrivateKey sdkPrivateKey, String sdkReferenceNumber)
            throws Exception {
        Map<String, Object> content = readAcsSignedContent(acsSignedContent);
        // acsEphemPubKey must be a JSON object holding an EC JWK. Any other shape fails the cast
        // or the parse.
        ECKey acsKey = ECKey.parse((Map<String, Object>) content.get("acsEphemPubKey"));
        SecretKey sharedSecret = ECDH.deriveSharedSecret(acsKey.toECPublicKey(), sdkPrivateKey, null);
        // The argument order is fixed: AlgorithmID and PartyUInfo empty, PartyVInfo the reference
        // number, SuppPubInfo 256, SuppPrivInfo empty. The ACS must compose the same bytes, or the
        // keys differ.
        byte[] otherInfo = ConcatKDF.composeOtherInfo(
                ConcatKDF.encodeNoData(),
                ConcatKDF.encodeNoData(),
                ConcatKDF.encodeStringData(sdkReferenceNumber),
                ConcatKDF.encodeIntData(KEY_BITS),
                ConcatKDF.encodeNoData());
        try {
            return new ConcatKDF("SHA-256").deriveKey(sharedSecret, KEY_BITS, otherInfo).getEncoded();
        } catch (JOSEException e) {
            // KDF failures are rethrown unchecked, unlike the other errors, which pass through as
            // declared.
            throw new IllegalStateException(e);
        }
    }
}
