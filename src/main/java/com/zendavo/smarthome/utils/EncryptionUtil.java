package com.zendavo.smarthome.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encoding of lock passwords as the cloud platform sends them: AES/ECB/PKCS5Padding with the
 * 16-byte key {@link #KEY} over the UTF-8 text, carried as standard Base64 (no line breaks).
 */
public class EncryptionUtil {

    public static final String KEY = "zendavo-lock-key";

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /** Decodes a Base64 AES text back to the password; null when it cannot be decoded. */
    public static String deAes(String data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(plain, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Encodes a password the way {@link #deAes(String)} reads it. */
    public static String enAes(String data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
            byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
