package com.desclass;

import com.seldelia.appxfl.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DES {

    /** DES (CBC, PKCS5 padding) of the text with an 8-character key and iv, as Base64 text. */
    public static String encryptDES(String encryptString, String encryptKey, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(encryptKey.getBytes("UTF-8"))),
                new IvParameterSpec(iv.getBytes("UTF-8")));
        return Base64.encodeBytes(cipher.doFinal(encryptString.getBytes("UTF-8")));
    }
}
