/*
 * Sets up logging and loads settings once in a static initializer, before main runs, then loops
 * forever, each time building a fresh KafkaConsumer and running it with the command-line
 * arguments.
 */
package ru.melrano;

import java.io.IOException;
import java.util.logging.Level;

import org.apache.kafka.common.utils.Utils;

import ru.melrano.kafka.KafkaConsumer;
import ru.melrano.meta.logging.MainLogger;
import ru.melrano.meta.logging.MainLoggerFileHandler;
import ru.melrano.settings.Application;
import ru.melrano.settings.Settings;

public class Main {
    private static final String TAG = Main.class.getSimpleName();

    static {
        MainLogger.setLevel(Level.ALL);
        try {
            // If the file handler cannot be opened, the error is only logged and startup goes on
            // without it.
            MainLogger.registerLogger(new MainLoggerFileHandler());
        }
        catch (IOException e) {
            MainLogger.error(TAG, e);
        }

        MainLogger.info(TAG, "Version: " + Application.getVersion());

        Settings.load();
    }
    public static void main(String[] args) {
        MainLogger.info(TAG, "Args : " + String.join(",", args));

        while (true) {
            try {
                var cons = new KafkaConsumer();
                cons.runConsumer(args);
            }
            catch (Exception e) {
                MainLogger.error(TAG, e);
            }
            // Wait one second after every run, whether it returned or threw, so a failing consumer
            // is not restarted in a tight loop.
            Utils.sleep(1000);
        }

    }
}
