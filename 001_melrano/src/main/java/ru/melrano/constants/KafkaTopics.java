/*
 * String constants holding two queue names, so every user shares one spelling.
 */
package ru.melrano.constants;

public class KafkaTopics {
    public static final String INVENTORYPOINT = "InventoryPointQueue";
    public static final String DATAWRITER = "DataWriterQueue";
}
