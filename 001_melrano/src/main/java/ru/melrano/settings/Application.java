/*
 * Reads the version.properties resource once, when the class first loads, and exposes its version
 * entry.
 */
package ru.melrano.settings;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import ru.melrano.meta.logging.MainLogger;

public class Application {
    private static final String TAG = Application.class.getSimpleName();
    private static Properties versionProperties = new Properties();
    static {
        try (InputStream stream = Application.class.getClassLoader().getResourceAsStream("version.properties")) {
            // A missing resource gives a null stream, which load rejects with
            // NullPointerException; catching it keeps class loading alive and leaves the
            // properties empty, so getVersion returns null.
            versionProperties.load(stream);
        } catch (IOException | NullPointerException e) {
            MainLogger.error(TAG, e);
        }
    }
    private Application() {
        //only static methods
    }

    public static String getVersion() {
        return versionProperties.getProperty("version");
    }
}
