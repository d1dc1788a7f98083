/*
 * Loads version/version.properties from the classpath once, when the class initializes, and
 * exposes its version entry.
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
        try (InputStream stream = Application.class.getClassLoader().getResourceAsStream("version/version.properties")) {
            versionProperties.load(stream);
        } catch (IOException | NullPointerException e) {
            MainLogger.error(TAG, e);
        }
    }

    private Application() {}

    public static String getVersion() {
        return versionProperties.getProperty("version");
    }
}
