/*
 * Formats a byte count as a size with one decimal and a 1024-based unit prefix, so 1536 bytes has
 * a log base of 1, which gives K and the text "1.5 KB".
 */
package com.fenreria.sdk;

public class ByteFormatter {

    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        double size = bytes;
        int logBase = (int)(Math.log(size) / Math.log(1024));
        String prefixes = "KMGTPE";
        char prefix = prefixes.charAt(logBase - 1);
        return String.format(
                "%.1f %sB",
                size / Math.pow(1024, logBase),
                "" + prefix
        );
    }

}
