/*
 * Hands one JSON record to the database object's doUpdate and logs the client id it returns,
 * answering true. An SQLException is not rethrown: it is logged together with the raw JSON and the
 * method answers false.
 */
package ru.melrano;

import java.sql.SQLException;

import ru.melrano.kafka.KafkaProducer;
import ru.melrano.meta.logging.MainLogger;
import ru.melrano.postgresql.PostgreSQLJDBC;

public class ProcessData {

    private final String TAG = this.getClass().getSimpleName();

    private final KafkaProducer producer;
    PostgreSQLJDBC db;

    public ProcessData(KafkaProducer producer, PostgreSQLJDBC db) {
        this.producer = producer;
        this.db = db;
    }

    public boolean pushData(String jsonData) {

        try {
            MainLogger.info(TAG, "clientid=" + db.doUpdate(jsonData));
            MainLogger.info(TAG, "Record pushed successfully");

            return true;
        } catch (SQLException e) {
            MainLogger.error(TAG, "json data: " + jsonData);
            MainLogger.error(TAG, e);
            return false;
        }

    }

}
