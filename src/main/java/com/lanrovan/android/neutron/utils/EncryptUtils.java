/*
 * Decryption helper with no state; every exception reaches the caller.
 */
package com.lanrovan.android.neutron.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The router table travels as Base64 of AES-128/ECB/PKCS5 ciphertext, keyed by the MD5 of the key string.
 */
public class EncryptUtils {

    private EncryptUtils() {
    }

    public static String decrypt(String cipherText, String key) throws Exception {
        byte[] data = Base64.decode(cipherText, Base64.DEFAULT);
        // MD5 always yields 16 bytes, which fixes the AES key at 128 bits.
        byte[] aesKey = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
        // Wrong key or corrupt text typically fails in doFinal with a padding error, and bad
        // Base64 fails in decode.
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }
}
