/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 upper-case hex
 * digits, two per byte, high nibble first.
 */
package com.zendavo.smarthome.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a string (UTF-8), as 32 upper-case hex digits.
 */
public class Md5 {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public String getMD5ofStr(String inbuf) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(inbuf.getBytes("UTF-8"));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The mask strips the sign bits the shift copies from a negative byte: 0xA5 is
                // -91, -91 >> 4 is -6, and -6 & 0x0f is 10, giving 'A'; the low nibble then gives
                // '5'.
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
