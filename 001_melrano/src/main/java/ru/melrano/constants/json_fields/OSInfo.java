/*
 * JSON field names for operating system details; version and hostname repeat the keys in Common.
 */
package ru.melrano.constants.json_fields;

public class OSInfo {
    public static final String NAME = "name";
    public static final String VERSION = "version";
    public static final String DATE_UTC = "dateUTC";
    public static final String HOSTNAME = "hostname";
}
