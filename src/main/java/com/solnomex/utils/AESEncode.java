/*
 * Encrypts strings with AES under one built-in key into Base64 text and back; encrypt and decrypt
 * must share the key, mode, padding and encodings to round-trip.
 */
package com.solnomex.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with Base64 text, for the user name and password that Login remembers on the device.
 */
public class AESEncode {

    private static final byte[] KEY = "sl4Acc0untStore!".getBytes();

    public String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // SecretKeySpec takes any length, but init throws unless the key is 16, 24 or 32 bytes.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * Throws when the text is not something encrypt made.
     */
    public String decrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        // Decoding mirrors encrypt: NO_WRAP Base64 in, UTF-8 text out.
        return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
    }
}
