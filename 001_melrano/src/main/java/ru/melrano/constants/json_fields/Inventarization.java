/*
 * JSON keys for an inventory document's data block and its applications, hardware and os sections.
 */
package ru.melrano.constants.json_fields;

public class Inventarization {
    public static final String DATA = "data";
    public static final String APPLICATIONS_INFO = "applications";
    public static final String HARDWARE_INFO = "hardware";
    public static final String OS_INFO = "os";
}
