package com.privador.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecureStorageTest {

    @Test
    public void storageWithoutEncryptedPrefsKeepsNothing() {
        SecureStorage storage = SecureStorage.getInstance(RuntimeEnvironment.getApplication());
        storage.write("device-id", new SecureString("value"));
        assertNull(storage.read("device-id"));
    }

    @Test
    public void obfuscatedValuesDecodeOnlyWithTheirKeyAndIntact() throws Exception {
        String encoded = Obfuscator.encode("key", new SecureString("secret value"));
        // Two encodings of the same text under the same key differ, so each encode adds fresh
        // randomness, yet decoding either still gives the text back.
        assertNotEquals(encoded, Obfuscator.encode("key", new SecureString("secret value")));
        assertEquals("secret value", Obfuscator.decode("key", encoded).toString());
        assertThrows(Obfuscator.Error.class, () -> Obfuscator.decode("other key", encoded));
        byte[] tampered = Base64.decode(encoded, Base64.NO_WRAP);
        // Flipping the lowest bit of the last decoded byte must make decode fail, so decode has to
        // detect a change even to the final byte.
        tampered[tampered.length - 1] ^= 1;
        assertThrows(Obfuscator.Error.class,
                () -> Obfuscator.decode("key", Base64.encodeToString(tampered, Base64.NO_WRAP)));
        // An arbitrary short Base64 string must also throw the same error rather than decode to
        // some value.
        assertThrows(Obfuscator.Error.class, () -> Obfuscator.decode("key", "AAAA"));
    }
}
