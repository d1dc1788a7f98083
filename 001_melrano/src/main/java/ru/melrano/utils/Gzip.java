/*
 * Gzip-compresses a string's UTF-8 bytes in memory, optionally Base64-encoding the result as text.
 */
package ru.melrano.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class Gzip {
    private Gzip() {
        //only static methods
    }

    public static byte[] getGzipData(String inputData) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The gzip stream must close before baos is read, since closing writes the trailer;
        // reading earlier would return incomplete data.
        try (GZIPOutputStream gzos = new GZIPOutputStream(baos)) {
            gzos.write(inputData.getBytes("UTF-8"));
        }
        return baos.toByteArray();
    }

    public static String getGzipBase64(String data) throws IOException {
        return Base64.toBase64(getGzipData(data));
    }
}
