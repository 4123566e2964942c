/*
 * Parses a Base64 RSA public key and encrypts with it; encryptRSAEx handles one block per call, so
 * longer data must be split into chunks.
 */
package com.elvano.bcore.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥工具：公钥为 Base64 的 X.509 编码，加密用 RSA/ECB/PKCS1Padding。
 */
public class UesUtils {

    /**
     * 解析失败返回 null
     */
    public static PublicKey getPublicKeyFromBase64String(String key) {
        try {
            // Bad Base64 and a key that isn't a valid X.509 RSA key both end in the catch, so null
            // is the only failure signal.
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 加密 data 中从 offset 起的 len 个字节，一次不超过密钥长度/8-11
     */
    public static byte[] encryptRSAEx(byte[] data, int offset, int len, PublicKey key) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // For a 2048-bit key the limit is 256 - 11 = 245 bytes; a longer len makes doFinal throw.
        return cipher.doFinal(data, offset, len);
    }
}
