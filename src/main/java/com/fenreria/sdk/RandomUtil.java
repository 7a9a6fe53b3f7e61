/*
 * Builds random strings of letters and digits, each character drawn separately from one shared
 * SecureRandom; a length of zero gives an empty string.
 */
package com.fenreria.sdk;

import java.security.SecureRandom;

class RandomUtil {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom random = new SecureRandom();

    static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
