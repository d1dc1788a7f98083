/*
 * Wraps a Kafka string producer held in a static field, so every instance shares it. The
 * constructor creates that producer lazily through getProducer. The bootstrap servers of whichever
 * instance triggers creation win, and later instances reuse the existing producer, though each
 * keeps its own topic. SendToKafka sends asynchronously and logs delivery failures from the
 * callback.
 */
package ru.melrano.kafka;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;

import ru.melrano.meta.logging.MainLogger;

public class KafkaProducer {

    private final static String TAG = KafkaProducer.class.getSimpleName();

    /**
     * Static and shared by all instances; stays null if the first creation attempt threw.
     */
    private static Producer<String, String> producer = null;

    private static final Object LOCK = new Object();

    private final String bootstrapServers;
    private final String topic;

    public KafkaProducer(String bootstrapServers, String topic) {
        this.bootstrapServers = bootstrapServers;
        this.topic = topic;

        try {
            producer = getProducer();
        } catch (UnknownHostException e) {
            // A failed host name lookup is only printed, leaving the shared producer unset.
            e.printStackTrace();
        }
    }


    private static void init(String bootStrapServers) throws UnknownHostException {
        Properties props = new Properties();
        props.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, bootStrapServers);
        props.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
        props.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
        //client.id
        props.put(ProducerConfig.CLIENT_ID_CONFIG, InetAddress.getLocalHost().getHostName());
        producer = new org.apache.kafka.clients.producer.KafkaProducer<>(props);
    }

    public void SendToKafka(String type, String jsonStr) {
        MainLogger.info(TAG, "send to kafka topic : " + topic + ", type: " + type);

        // The type string becomes the record key, which ConsumerExecutor switches on.
        final ProducerRecord<String, String> record = new ProducerRecord<>(topic, type, jsonStr);
        try {
            // send returns before delivery; the callback receives the exception for a failed
            // delivery, while the catch handles exceptions thrown by send itself.
            producer.send(record, (metadata, e) -> {
                if (e != null) {
                    MainLogger.info(TAG, String.format("Send failed for record %s : %s", record.toString(), e.toString()));
                    MainLogger.error(TAG, e);
                }
            });
        } catch (Exception ex) {
            MainLogger.error(TAG, ex);
        }
    }

    /**
     * The outer check skips the lock once the producer exists; the inner check stops a second init
     * when two threads pass the outer check together.
     */
    public Producer getProducer() throws UnknownHostException {
        if (producer == null)
            synchronized (LOCK) {
                if (producer == null) {
                    init(bootstrapServers);
                    return producer;
                }
            }

        return producer;
    }

}
