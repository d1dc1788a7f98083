/*
 * Checks this package's string helpers: getGzipBase64 gives Base64 text whose bytes unzip back to
 * the UTF-8 input, and toBase64 and fromBase64 undo each other.
 */
package ru.melrano.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.Test;

class GzipTest {
    private static final String TEXT = "{\"hostname\":\"host-1\",\"os\":\"Debian 12\"}";

    @Test
    void gzipBase64DecodesAndUnzipsBackToTheText() throws IOException {
        // java.util.Base64 is written in full because the simple name Base64 in this package means
        // its own class, which the second test uses.
        byte[] zipped = java.util.Base64.getDecoder().decode(Gzip.getGzipBase64(TEXT));
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped))) {
            assertEquals(TEXT, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    void base64RoundTripGivesTheText() {
        assertEquals(TEXT, Base64.fromBase64(Base64.toBase64(TEXT)));
    }
}
