/*
 * String constant naming one document type, kept here for shared use.
 */
package ru.melrano.constants;

public class JsonTypes {
    public static final String INVENTARIZATION = "inventarization";
}
