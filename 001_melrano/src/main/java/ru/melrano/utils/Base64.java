/*
 * Thin wrappers over java.util.Base64; string conversions use the platform default charset, so
 * text round-trips only under the same charset on both ends.
 */
package ru.melrano.utils;

public class Base64 {
    private Base64() {
        //only static methods
    }

    public static String fromBase64(String base64String) {
        // Input that is not valid Base64 throws IllegalArgumentException.
        byte[] decodedBytes = java.util.Base64.getDecoder().decode(base64String);
        return new String(decodedBytes);
    }

    public static String toBase64(String data) {
        return java.util.Base64.getEncoder().encodeToString(data.getBytes());
    }

    public static String toBase64(byte[] data) {
        byte[] encoded = java.util.Base64.getEncoder().encode(data);
        return new String(encoded);
    }
}
