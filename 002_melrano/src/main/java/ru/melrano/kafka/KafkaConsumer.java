/*
 * Runs the service's read loop. It subscribes to the DATAWRITER topic and hands each polled record
 * to a ConsumerExecutor built around ProcessData, and it never returns normally. ProcessData gets
 * a producer for the INVENTORYPOINT topic and the database connection, which lives as long as the
 * consumer does. Settings must be loaded before runConsumer, because every address and credential
 * comes from its static fields.
 */
package ru.melrano.kafka;

import java.sql.SQLException;
import java.time.Duration;
import java.util.List;
import java.util.Properties;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.common.serialization.StringDeserializer;

import ru.melrano.ProcessData;
import ru.melrano.constants.KafkaTopics;
import ru.melrano.meta.logging.MainLogger;
import ru.melrano.postgresql.PostgreSQLJDBC;
import ru.melrano.settings.Settings;

public class KafkaConsumer {

    /**
     * Prefix that MainLogger puts before each line logged from this class.
     */
    private static final String TAG = KafkaConsumer.class.getSimpleName();

    /**
     * Polls for ever. An exception leaves it, closing the database connection and the consumer, so
     * the caller can start a fresh one.
     */
    public void runConsumer(String[] args) throws SQLException {
        KafkaProducer producer = new KafkaProducer(Settings.kafkaBootstrapServers, KafkaTopics.INVENTORYPOINT);

        Properties props = new Properties();
        props.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, Settings.kafkaBootstrapServers);
        props.put(ConsumerConfig.GROUP_ID_CONFIG, Settings.kafkaGroupId);
        props.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class.getName());
        props.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class.getName());
        // A new group reads what was queued before its first start.
        props.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "earliest");

        // The database is opened before the consumer, so try-with-resources closes the consumer
        // first and the connection last.
        try (PostgreSQLJDBC db = new PostgreSQLJDBC();
             org.apache.kafka.clients.consumer.KafkaConsumer<String, String> consumer =
                     new org.apache.kafka.clients.consumer.KafkaConsumer<>(props)) {
            // One executor and one ProcessData serve every record, so all records are written over
            // this single connection.
            ConsumerExecutor executor = new ConsumerExecutor(new ProcessData(producer, db));
            consumer.subscribe(List.of(KafkaTopics.DATAWRITER));
            MainLogger.info(TAG, "subscribed to " + KafkaTopics.DATAWRITER);

            while (true) {
                // poll waits at most one second, and an empty batch just goes round the loop
                // again.
                for (ConsumerRecord<String, String> record : consumer.poll(Duration.ofSeconds(1))) {
                    executor.processRecord(record);
                }
            }
        }
    }
}
