/*
 * Blocking helpers that read or write whole contents at once and close every stream they open or
 * receive.
 */
package com.fenreria.sdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class FileUtil {

    static void writeBytes(File file, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    static String readString(File file, String charset) throws IOException {
        // The stream opened here is closed inside readBytes. An unknown charset name throws
        // UnsupportedEncodingException, which is an IOException.
        return new String(readBytes(new FileInputStream(file)), charset);
    }

    static void writeString(File file, String data, String charset, boolean append) throws IOException {
        // With append false, an existing file is truncated. The parent directory must already
        // exist, or FileNotFoundException is thrown.
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(data.getBytes(charset));
        }
    }

    /**
     * 读完并关闭输入流
     */
    static byte[] readBytes(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 8 KB chunks until read returns -1, so the whole content ends up in memory.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
