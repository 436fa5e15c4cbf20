/*
 * Hashes the UTF-8 bytes of a string with MD5 and spells the 16-byte digest as 32 lowercase hex
 * digits; a null string fails at getBytes.
 */
package com.melvaren.onescholar.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 备注：MD5 摘要，32 位小写十六进制.
 */
public class MD5Util {

    public static String getMD5Str(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask turns a signed byte such as -1 into 255, printed "ff", and %02x pads 10
                // to "0a", so every byte takes exactly two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
