package com.privador.android.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import org.emvco.threeds.core.exceptions.SDKRuntimeException;

final class SecureStorage {

    static {
        // Runs once at class load. The later declaration of keyChars has no initializer, so it
        // does not overwrite the value assigned here.
        initKeyChars();
    }

    /**
     * Stays null when the encrypted store cannot be created. read and write check for that case,
     * but clear uses it directly, so clear needs a successfully created store.
     */
    private SharedPreferences prefs;
    private static final SdkLogger logger = new SdkLogger(SecureStorage.class);

    private static SecureStorage instance;

    /**
     * Provides access to a singleton instance of the {@link SecureStorage}.
     *
     * @return an existing {@link SecureStorage} instance that can be used to read, write or clear
     * data
     */
    static SecureStorage getInstance(Context context) {
        // Only the context passed on the first call is used. Later calls return the same instance
        // and ignore their argument.
        if (instance == null) {
            instance = new SecureStorage(context);

        }
        return instance;
    }

    Boolean failed = false;

    /**
     * Instantiates a new {@link SecureStorage}.
     */
    private SecureStorage(Context context) {
        initPrefs(context);
    }

    /**
     * Creates a new {@link SharedPreferences}.
     */
    private void initPrefs(Context context) {
        // EncryptedSharedPreferences needs API 23 (M). Older devices fall back to the same file
        // name opened in private mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                prefs = EncryptedSharedPreferences.create(
                        context,
                        "com.privador.android.sdk.NdsSharedPref",
                        new MasterKey.Builder(context)
                                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                                .build(),
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                );
            } catch (GeneralSecurityException | IOException error) {
                // The exception is only logged and prefs is left null, so from then on read
                // returns null and write stores nothing.
                logger.logError("Encrypted prefs failed with the" +
                        " security framework result ", error);
            }

        } else {
            prefs = context.getSharedPreferences("com.privador.android.sdk.NdsSharedPref", Context.MODE_PRIVATE);

        }
    }


    /**
     * Reads data for a specific key from a private, file-system backed database
     * when encrypted {@link SharedPreferences} is available, else from plain
     * {@link SharedPreferences}
     *
     * @param key - The key used to store the data
     * @return SecureString if success, otherwise null
     */
    SecureString read(String key) {

        if (prefs == null) {
            logger.logWarning("Retrieving using encrypted prefs failed with the" +
                    " security framework result.");
            return null;
        } else {
            // A key that is not present clears every stored entry, not only that key, before
            // returning null.
            if (prefs.contains(key)) {

                String value = prefs.getString(key, "");
                // A key that is present but holds an empty string counts as a failure and sets
                // failed, unlike a missing key.
                if (TextUtils.isEmpty(value)) {
                    failed = true;
                    logger.logError("Reading from ndsSharedPref failed");
                    return null;

                } else {
                    try {
                        return Obfuscator.decode(decodeChars(new int[]{}, "", true).intern(), value);
                    } catch (Obfuscator.Error error) {
                        failed = true;
                        logger.logError("Data deobfuscation failed");
                    }
                }
            } else {
                clear();
            }
            return null;
        }
    }


    /**
     * Writes data for a specific key to the private, file-system backed database
     * using encrypted {@link SharedPreferences} when available, else plain
     * {@link SharedPreferences}
     *
     * @param key  - The key used to store the data
     * @param data - The data to store.
     */
    void write(String key, SecureString data) {

        if (prefs == null) {
            logger.logWarning("Saving using encrypted prefs failed with the security " +
                    "framework result.");

        } else {
            String value = null;
            try {
                // Uses the same key derivation as read, so a value stored here can be read back.
                // An empty encode result is treated as unsupported, and nothing is stored.
                value = Obfuscator.encode(decodeChars(new int[]{}, "", true).intern(), data);
                if (value.isEmpty()) {
                    failed = true;
                    logger.logWarning("Failed to obfuscate, SDK version not supported.");
                    return;
                } else {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(key, value);
                    // apply() updates the in-memory preferences at once and queues the disk write
                    // without reporting its outcome.
                    editor.apply();
                }
            } catch (Obfuscator.Error error) {
                failed = true;
                logger.logError("Saving into the Keychain failed with the security framework", error);
            }
        }
    }


    static String getAppVersion(Context context) {

        String packageName = context.getPackageName();
        try {
            // versionCode is deprecated from API 28 (P), where getLongVersionCode replaces it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                return String.format("", context.getPackageManager().getPackageInfo(packageName, 0).versionCode);
            } else {
                return String.format("", context.getPackageManager().getPackageInfo(packageName, 0).getLongVersionCode());
            }
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            // If the app's own package is not found, the error surfaces as the generic SDK error,
            // with the original exception as the cause.
            throw new SDKRuntimeException(Error.GENERIC_SDK_ERROR.getDescription(), Error.GENERIC_SDK_ERROR.getCode(), nameNotFoundException);

        }

    }

    /**
     * Remove all data stored by a private, file-system backed database using a secure storage
     */
    void clear() {

        // Removes every key in the preferences file, not just the keys this class wrote.
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

    static void initKeyChars() {
        keyChars = new char[]{};
    }

    private static char[] keyChars;

    // Rebuilds an obfuscated string from a slice of the shared character table.
    private static String decodeChars(int[] params, String seed, boolean reverse) {
        // ISO-8859-1 maps each char below 256 to exactly one byte, so bytes[i] lines up with seed
        // character i. The seed must be at least length characters long.
        byte[] bytes = seed == null ? null : seed.getBytes(StandardCharsets.ISO_8859_1);
        // params holds offset, length, shift and rotation in that order. The slice of keyChars
        // starting at offset is copied and then passed through up to four stages.
        int offset = params[0];
        int length = params[1];
        int shift = params[2];
        int rotation = params[3];
        char[] table = keyChars;
        char[] chars = new char[length];
        System.arraycopy(table, offset, chars, 0, length);
        if (bytes != null) {
            char[] decoded = new char[length];
            char previous = 0;
            for (int i = 0; i < length; i++) {
                // This condition is true when the seed byte is zero. Each output char is twice the
                // input char minus the previous output, plus one when the seed byte is non-zero.
                // Example: input {5, 8} with seed bytes {1, 0} gives 10+1-0 = 11, then 16-11 = 5,
                // so the result is {11, 5}.
                if ((bytes[i] == 0 ? 'J' : 2) != 2) {
                    decoded[i] = (char) ((chars[i] << 1) - previous);
                } else {
                    decoded[i] = (char) ((chars[i] << 1) + 1 - previous);
                }
                previous = decoded[i];
            }
            chars = decoded;
        }
        // Rotates left by rotation places, and rotation must not exceed length. Example: length 5
        // and rotation 2 give split 3, so ABCDE becomes CDEAB.
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(chars, 0, copy, 0, length);
            int split = length - rotation;
            System.arraycopy(copy, 0, chars, split, rotation);
            System.arraycopy(copy, rotation, chars, 0, split);
        }
        if (reverse) {
            char[] reversed = new char[length];
            for (int i = 0; i < length; i++) {
                reversed[i] = chars[(length - i) - 1];
            }
            chars = reversed;
        }
        // This condition reduces to shift > 0. In that case every char is lowered by shift.
        if ((shift > 0 ? '5' : 'O') != 'O') {
            for (int i = 0; i < length; i++) {
                chars[i] = (char) (chars[i] - shift);
            }
        }
        return new String(chars);
    }

}
