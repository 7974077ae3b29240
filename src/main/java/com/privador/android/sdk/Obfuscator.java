/*
 * Encrypts a value with AES-GCM under a key derived from a string and packs nonce plus ciphertext
 * as base64; decode reverses encode when given the same key string. Both build their cipher
 * through cipher(), so they share the key derivation and tag length, and each failure is wrapped
 * in the nested Error exception.
 */
package com.privador.android.sdk;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes stored values: AES-GCM under the SHA-256 of the given key, with a random nonce in front,
 * as base64.
 */
final class Obfuscator {
    private static final int NONCE_LENGTH = 12;

    private Obfuscator() {
    }

    static String encode(String key, SecureString data) throws Error {
        try {
            byte[] nonce = new byte[NONCE_LENGTH];
            // A fresh random nonce per call, so encoding the same value twice gives different
            // output.
            new SecureRandom().nextBytes(nonce);
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, nonce)
                    .doFinal(data.toString().getBytes(StandardCharsets.UTF_8));
            // Layout is nonce, then ciphertext with its 16-byte tag: a 5-byte value gives 12 + 5 +
            // 16 = 33 bytes, which is 44 base64 characters.
            byte[] out = new byte[NONCE_LENGTH + sealed.length];
            System.arraycopy(nonce, 0, out, 0, NONCE_LENGTH);
            System.arraycopy(sealed, 0, out, NONCE_LENGTH, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new Error(e);
        }
    }

    static SecureString decode(String key, String value) throws Error {
        try {
            byte[] in = Base64.decode(value, Base64.NO_WRAP);
            if (in.length < NONCE_LENGTH) {
                throw new GeneralSecurityException("Stored value is too short");
            }
            byte[] nonce = new byte[NONCE_LENGTH];
            System.arraycopy(in, 0, nonce, 0, NONCE_LENGTH);
            // A wrong key or altered bytes fail the tag check here with a
            // GeneralSecurityException.
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key, nonce).doFinal(in, NONCE_LENGTH, in.length - NONCE_LENGTH);
            return new SecureString(new String(plain, StandardCharsets.UTF_8));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // Also wraps the IllegalArgumentException that Base64.decode throws on malformed
            // input.
            throw new Error(e);
        }
    }

    private static Cipher cipher(int mode, String key, byte[] nonce) throws GeneralSecurityException {
        // SHA-256 turns a key string of any length into 32 bytes, so AES runs with a 256-bit key.
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new GCMParameterSpec(128, nonce));
        return cipher;
    }

    /**
     * A value could not be encoded or decoded.
     */
    static final class Error extends Exception {
        Error(Throwable cause) {
            super(cause);
        }
    }
}
