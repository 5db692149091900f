/*
 * Builds a new Cipher on each call from the fixed key and IV, so encode keeps no state between
 * calls.
 */
package com.telveRa.util;

import com.seldelia.appxfl.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Triple DES (CBC, PKCS5 padding) of the API's request text, as Base64 text.
 */
public class DES3 {
    /**
     * DESedeKeySpec reads the first 24 bytes of this string's UTF-8 form and throws if there are
     * fewer.
     */
    public static final String SECRET_KEY = "telveRa.scancode.api.key";
    /**
     * CBC with DESede needs an 8-byte IV, and these eight ASCII characters give exactly that in
     * UTF-8.
     */
    public static final String IV = "01234567";
    public static final String ENCODING = "utf-8";

    public static String encode(String plainText) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(SECRET_KEY.getBytes(ENCODING))),
                new IvParameterSpec(IV.getBytes(ENCODING)));
        // PKCS5 pads the text to a multiple of 8 bytes: 10 bytes of text become 16, which Base64
        // turns into 24 characters.
        return Base64.encodeBytes(cipher.doFinal(plainText.getBytes(ENCODING)));
    }
}
