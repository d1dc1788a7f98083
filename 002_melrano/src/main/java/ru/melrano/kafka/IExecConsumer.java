/*
 * Contract for handling one consumed record and reporting whether it was handled.
 */
package ru.melrano.kafka;

import org.apache.kafka.clients.consumer.ConsumerRecord;

public interface IExecConsumer<K, V> {
    boolean processRecord(final ConsumerRecord<K, V> record);
}
