/*
 * End-to-end check. It runs the consumer loop on a daemon thread, sends one inventory with key
 * inventarization to the DATAWRITER topic, then polls the database until the row appears or a
 * minute passes.
 */
package ru.melrano.kafka;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

import org.junit.jupiter.api.Test;

import ru.melrano.constants.KafkaTopics;
import ru.melrano.jsons.InventarizationObject;
import ru.melrano.jsons.InventarizationObject.Data.Pair;
import ru.melrano.meta.logging.MainLogger;
import ru.melrano.settings.Settings;

/**
 * Against the broker that stubs/kafka/start.sh starts and the database of create_db.sh.
 */
class KafkaConsumerTest {

    @Test
    void messageSentToTheDataWriterTopicIsStored() throws Exception {
        Settings.load();
        Thread consumer = new Thread(() -> {
            try {
                new KafkaConsumer().runConsumer(new String[0]);
            } catch (Exception e) {
                // Errors are only logged. The test then fails through the timeout, because nothing
                // gets stored.
                MainLogger.error("KafkaConsumerTest", e);
            }
        });
        // Daemon, because runConsumer never returns, so the thread must not keep the JVM alive
        // after the test.
        consumer.setDaemon(true);
        consumer.start();

        InventarizationObject sent = ConsumerExecutorTest.inventory(
                List.of(new Pair("eth0", "10.0.0.5")), List.of(new Pair("vim", "9.0")));
        new KafkaProducer(Settings.kafkaBootstrapServers, KafkaTopics.DATAWRITER).SendToKafka("inventarization", sent.toJson());

        try (Connection conn = DriverManager.getConnection(Settings.postgresUrl, Settings.postgresUser, Settings.postgresPassword)) {
            InventarizationObject stored = null;
            // Checks every 200 ms for up to 60 seconds. stored stays null until the row exists, so
            // on timeout assertEquals fails against null.
            for (long deadline = System.currentTimeMillis() + 60_000; stored == null && System.currentTimeMillis() < deadline; ) {
                Thread.sleep(200);
                stored = ConsumerExecutorTest.stored(conn, sent);
            }
            assertEquals(sent, stored);
        }
    }
}
