// Stand-in for the outside game SDK's RSAUtils class: RSA encryption with the shipped public key.
package com.mlgame.sdk.utils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * Returns Base64 PKCS#1 ciphertext, or null on any failure.
 */
public class RSAUtils {
    public static String encrypt(String text, String publicKey, String charset) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(charset)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
