/*
 * Routes consumed Kafka records by their key. Both recognised keys send the record value to
 * ProcessData.pushData, and any other key is logged and rejected.
 */
package ru.melrano.kafka;

import org.apache.kafka.clients.consumer.ConsumerRecord;

import ru.melrano.ProcessData;
import ru.melrano.meta.logging.MainLogger;

public class ConsumerExecutor implements IExecConsumer<String, String> {

    private final String TAG = getClass().getSimpleName();

    private final ProcessData procData;

    public ConsumerExecutor(ProcessData procData) {
        this.procData = procData;
    }


    @Override
    public boolean processRecord(final ConsumerRecord<String, String> record) {
        MainLogger.info(TAG, String.format("Consumer Record:(%s, %s, %d, %d)\n",
                record.key(), record.value(),
                record.partition(), record.offset()));


        // A switch on a null String throws NullPointerException, so a record without a key fails
        // here rather than reaching default.
        switch (record.key()) {

            case "inventarization": {
                MainLogger.info(TAG, "detected inventarization message, start pushing");
                // pushData's result is discarded, so true means only that the key was recognised,
                // even if the database write failed.
                procData.pushData(record.value());
                return true;
            }

            case "inventarization_update_time": {
                MainLogger.info(TAG, "detected inventarization sync time event, start pushing");
                procData.pushData(record.value());
                return true;
            }

            default:
                MainLogger.error(TAG, "unknown key to process: " + record.key());
                return false;
        }

    }

}
