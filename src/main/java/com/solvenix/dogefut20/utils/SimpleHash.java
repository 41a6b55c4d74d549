/*
 * Returns the SHA-1 digest of a string's UTF-8 bytes as lowercase hex.
 */
package com.solvenix.dogefut20.utils;

import java.security.MessageDigest;

public class SimpleHash {

    public static String calcHash(String ppp) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            messageDigest.reset();
            messageDigest.update(ppp.getBytes("UTF-8"));
            byte[] p = messageDigest.digest();
            String result = "";
            for (int i=0; i<p.length; i++) {
                // Adding 0x100 forces three hex digits, and dropping the first one keeps two per
                // byte. For example, 0x0a becomes 10a and then 0a.
                result += Integer.toString( ( p[i] & 0xff ) + 0x100, 16).substring( 1 );
            }
            return result;

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
