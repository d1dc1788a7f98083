/*
 * JSON field names common to all document kinds; the version and hostname keys are spelled the
 * same as in OSInfo.
 */
package ru.melrano.constants.json_fields;

//Constants for all documents
public class Common {
    public static final String TYPE = "type";
    public static final String VERSION = "version";
    public static final String CLIENT_ID = "clientID";
    public static final String HOSTNAME = "hostname";
    public static final String VERSION_CLIENT = "versionClient";
}
