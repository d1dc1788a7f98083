/*
 * Builds schema-qualified table names by prefixing each name with the shared schema and a dot, so
 * CLIENTS_TABLE reads "client.client" and OS_NAMES reads "client.osnames". Changing SCHEME renames
 * every table here at once.
 */
package ru.melrano.constants;

public class Postgre {

    private static final String SCHEME = "client";

    public static final String CLIENTS_TABLE = SCHEME + ".client";

    public static final String HARDWARE_TABLE = SCHEME + ".hardware";
    public static final String IPADDRESSES_TABLE = SCHEME + ".ipaddresses";

    public static final String OS_TABLE = SCHEME + ".os";
    public static final String OS_NAMES = SCHEME + ".osnames";
    public static final String OS_VERSIONS = SCHEME + ".osversions";

    public static final String SOFTWARE_TABLE = SCHEME + ".software";
    public static final String SOFTWARE_NAMES = SCHEME + ".softwarenames";
    public static final String SOFTWARE_VERSIONS = SCHEME + ".softwareversions";

}
