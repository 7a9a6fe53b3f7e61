/*
 * Builds a SHA-1 signature of a parameter map. The keys are sorted, joined as comma-separated
 * "key=value" pairs, and the string is hashed and returned as lowercase hex.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class SignUtils {
    static String sign(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder("");
        List<String> keys =sortKeys(collectKeys(map));
        for (String key : keys) {
            // The comma goes before every pair but the first, e.g. {b=2, a=1} becomes "a=1,b=2". A
            // null value appears as "null".
            if (!TextUtils.isEmpty(sb.toString())) {
                sb.append(",");
            }
            sb.append(key).append("=").append(map.get(key));
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("sha1");
            digest.update(sb.toString().getBytes());
            byte[] messageDigest = digest.digest();
            StringBuffer hexString = new StringBuffer();
            // 字节数组转换为 十六进制 数 
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF treats the byte as unsigned, and single digits get a leading
                // zero, e.g. 0x0A becomes "0a". The result is therefore always 40 characters.
                String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
                if (shaHex.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(shaHex);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();

        }
        // Reached only if SHA-1 is unavailable. sneakyThrow raises the DigestException itself; the
        // throw keyword only lets the method compile without a return.
        throw SignUtils.<RuntimeException>sneakyThrow(new DigestException("签名错误！"));
    }

    private static List<String> sortKeys(List<String> keys) {
        Collections.sort(keys);
        return keys;
    }

    /**
     * Copies the keys into a new list, so sorting never touches the map.
     */
    private static List<String> collectKeys(Map<String, Object> map) {
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, Object> item : map.entrySet()) {
            keys.add(item.getKey());
        }
        return keys;
    }

    // 抛出受检异常而无需在方法签名中声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
