/*
 * Stores string values in a private SharedPreferences file, each AES-CBC encrypted and Base64
 * encoded. When encryptKeys is set, key names are also AES-ECB encrypted and Base64 encoded. The
 * constructor creates four ciphers, and initCiphers gives them one key: the SHA-256 hash of
 * secureKey. getString, put and removeValue transform a key the same way, which lets an entry
 * written by put be found again. Encryption failures surface as the unchecked
 * SecurePreferencesException.
 */
package com.sellerex.titan;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class is a {@link SharedPreferences} like class with AES encryption.
 */
public class SecurePreferences {
    public final SharedPreferences preferences;

    public final Cipher cbcEncryptCipher;
    public final Cipher cbcDecryptCipher;
    /**
     * Key names use ECB, which takes no IV and maps equal input to equal output, so a key always
     * encrypts to the same stored name.
     */
    public final Cipher ecbEncryptCipher;
    public final Cipher ecbDecryptCipher;

    /**
     * When true, key names are stored encrypted; it is set once in the constructor.
     */
    public final boolean encryptKeys;

    public final void initCiphers(String secureKey) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException, InvalidAlgorithmParameterException {
        // The IV has the cipher's block size (16 bytes for AES) and is taken from the start of a
        // constant string. Both CBC ciphers share it, so a value encrypted by put decrypts in
        // getString.
        byte[] ivBytes = new byte[cbcEncryptCipher.getBlockSize()];
        System.arraycopy("fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(), 0, ivBytes, 0, cbcEncryptCipher.getBlockSize());
        IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);

        // The key is the SHA-256 hash of the given secure key
        final MessageDigest digest = MessageDigest.getInstance("SHA-256");

        digest.reset();
        // SHA-256 yields 32 bytes, so a secureKey of any length becomes an AES-256 key.
        byte[] keyBytes = digest.digest(secureKey.getBytes("UTF-8"));

        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES/CBC/PKCS5Padding");

        cbcEncryptCipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);
        cbcDecryptCipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);

        ecbEncryptCipher.init(Cipher.ENCRYPT_MODE, keySpec);
        ecbDecryptCipher.init(Cipher.DECRYPT_MODE, keySpec);
    }

    public SecurePreferences(Context context, String prefName, String secureKey, boolean _encryptKeys) throws SecurePreferencesException {
        try {
            cbcEncryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cbcDecryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            ecbEncryptCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            ecbDecryptCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

            // The ciphers are initialised before the preferences are opened; any failure is logged
            // and rethrown wrapped.
            initCiphers(secureKey);
            preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            encryptKeys = _encryptKeys;

        } catch (GeneralSecurityException e) {
            GameApp.debuggerException(e);
            throw new SecurePreferencesException(e);
        } catch (UnsupportedEncodingException e) {
            GameApp.debuggerException(e);
            throw new SecurePreferencesException(e);
        }
    }

    /**
     * Gets the value for the key from the shared preferences and tries to
     * decrypt it.
     *
     * @param key
     * @return The decrypted value and or an empty string if failed.
     */
    public String getString(String key) {
        // Returns an empty string when the key is absent or its stored value cannot be decoded or
        // decrypted.
        String result = "";
        if(encryptKeys == true) {
            byte[] keyBytes = null;
            final Cipher cipher = ecbEncryptCipher;
            try {
                keyBytes = key.getBytes("UTF-8");
                try {
                    // doFinal returns the cipher to its initialised state, so the shared cipher
                    // works again on the next call.
                    keyBytes = cipher.doFinal(keyBytes);
                } catch (Exception e) {
                    throw new SecurePreferencesException(e);
                }
            } catch (Exception e) {
                GameApp.debuggerException(e);
                // A cipher error is wrapped once, then caught here with any encoding error, logged
                // and wrapped again.
                throw new SecurePreferencesException(e);
            }

            key = Base64.encodeToString(keyBytes, Base64.NO_WRAP);
        }

        if(preferences.contains(key) == true) {
            final String encryptedValue = preferences.getString(key, "");

            byte[] valueBytes = null;
            final Cipher cipher = cbcDecryptCipher;
            try {
                valueBytes = Base64.decode(encryptedValue, Base64.NO_WRAP);
                try {
                    valueBytes = cipher.doFinal(valueBytes);
                } catch (Exception e) {
                    throw new SecurePreferencesException(e);
                }

                result = new String(valueBytes, "UTF-8");
            } catch (Exception e) {
            }

            if(result.isEmpty() == true) {
                // If getting the value failed, we remove it.
                preferences.edit().remove(key).apply();
            }
        }

        return result;
    }

    /**
     * Encrypts and puts the value for the key.
     *
     * @param key
     * @param value
     */
    public void put(String key, String value) {
        if(encryptKeys == true) {
            byte[] keyBytes = null;
            final Cipher cipher = ecbEncryptCipher;
            try {
                keyBytes = key.getBytes("UTF-8");
                try {
                    keyBytes = cipher.doFinal(keyBytes);
                } catch (Exception e) {
                    throw new SecurePreferencesException(e);
                }
            } catch (Exception e) {
                GameApp.debuggerException(e);
                throw new SecurePreferencesException(e);
            }

            key = Base64.encodeToString(keyBytes, Base64.NO_WRAP);
        }

        // A null or empty value removes the entry instead of storing it, so getString then returns
        // an empty string.
        if(value != null && !value.isEmpty()) {
            byte[] valueBytes = null;
            final Cipher cipher = cbcEncryptCipher;
            try {
                valueBytes = value.getBytes("UTF-8");
                try {
                    valueBytes = cipher.doFinal(valueBytes);
                } catch (Exception e) {
                    throw new SecurePreferencesException(e);
                }
            } catch (Exception e) {
                GameApp.debuggerException(e);
                throw new SecurePreferencesException(e);
            }

            value = Base64.encodeToString(valueBytes, Base64.NO_WRAP);

            // apply writes to disk in the background, while in-memory reads see the change at
            // once.
            preferences.edit().putString(key, value).apply();
        } else if(preferences.contains(key)) {
            preferences.edit().remove(key).apply();
        }
    }

    /**
     * Removes the value for the key, also with the encrypted one possibly
     * existing.
     *
     * @param key
     */
    public void removeValue(String key) {
        // The plain key is removed first and the encrypted name after, so an entry under either
        // form is cleared.
        if(preferences.contains(key)) {
            preferences.edit().remove(key).apply();
        }

        if(encryptKeys == true) {
            byte[] keyBytes = null;
            final Cipher cipher = ecbEncryptCipher;
            try {
                keyBytes = key.getBytes("UTF-8");
                try {
                    keyBytes = cipher.doFinal(keyBytes);
                } catch (Exception e) {
                    throw new SecurePreferencesException(e);
                }
            } catch (Exception e) {
                GameApp.debuggerException(e);
                throw new SecurePreferencesException(e);
            }

            key = Base64.encodeToString(keyBytes, Base64.NO_WRAP);
        }

        if(preferences.contains(key)) {
            preferences.edit().remove(key).apply();
        }
    }

    /**
     * A custom Exception class for errors during encryption etc.
     */
    @SuppressWarnings("serial")
    static class SecurePreferencesException extends RuntimeException {
        /**
         * Unchecked, so callers of getString, put and removeValue need no throws clause.
         */
        public SecurePreferencesException(Throwable e) {
            super(e);
        }
    }
}
