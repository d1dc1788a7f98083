/*
 * Copies values between the static, non-final fields of a given settings class and property
 * sources, matching each property key to a field name. Values come from the config.default
 * resource bundle, a client.config.properties file in the working directory, or a classpath
 * resource of that name, and saveToFile writes the fields back to that file. Only boolean, int and
 * String fields are handled. Because the fields are static, each load overwrites only the keys it
 * contains, so calling several loads in turn layers their values.
 */
package ru.melrano.settings;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;
import java.util.ResourceBundle;

import ru.melrano.meta.logging.MainLogger;

public class SettingsController {
    private static final String PROP_FILENAME = "client.config.properties";
    private static final String PROP_BUNDLE_NAME = "config.default";
    private static final String TAG = SettingsController.class.getSimpleName();
    /**
     * The class whose static fields hold the settings; every field access passes null as the
     * instance.
     */
    private final Class settings;

    public SettingsController(Class settings) {
        this.settings = settings;
    }


    /**
     * A missing bundle throws MissingResourceException, which is not caught here and so reaches
     * the caller instead of returning false.
     */
    boolean loadFromBundle() {
        try {
            ResourceBundle appSettingsBundle = ResourceBundle.getBundle(PROP_BUNDLE_NAME);
            Field[] fields = settings.getDeclaredFields();
            for (Field field : fields) {
                // Final fields are skipped because reflection cannot write static finals; bundle
                // keys with no matching field are ignored.
                if (Modifier.isStatic(field.getModifiers()) &&
                        !Modifier.isFinal(field.getModifiers()) &&
                        appSettingsBundle.containsKey(field.getName())) {
                    // Needed so private fields can be written.
                    field.setAccessible(true);
                    // isAssignableFrom on a primitive matches only that exact primitive, so
                    // Boolean or Integer wrapper fields are skipped; parseBoolean gives true only
                    // for true in any case, so a value of yes sets false.
                    if (field.getType().isAssignableFrom(boolean.class)) {
                        field.setBoolean(null, Boolean.parseBoolean(appSettingsBundle.getString(field.getName())));
                    } else if (field.getType().isAssignableFrom(int.class)) {
                        // A non-numeric value such as 12a throws NumberFormatException, which
                        // escapes this method.
                        field.setInt(null, Integer.parseInt(appSettingsBundle.getString(field.getName())));
                    } else if (field.getType().isAssignableFrom(String.class)) {
                        field.set(null, appSettingsBundle.getString(field.getName()));
                    }
                }
            }
            MainLogger.fine(TAG, "Settings file successfully loaded from bundle");
            return true;
        } catch (IllegalAccessException e) {
            MainLogger.error(TAG, "Could not load settings file.", e);
            return false;
        }
    }

    /**
     * The path is relative to the working directory, which is the same file saveToFile writes.
     */
    boolean loadFromFile() {
        // A missing file throws FileNotFoundException, an IOException, so this returns false.
        try (InputStream fileStream = new FileInputStream(PROP_FILENAME)) {
            return loadFromStream(fileStream);
        } catch (IOException e) {
            MainLogger.error(TAG, "Could not load settings from resource", e);
            return false;
        }
    }

    /**
     * Fill fields in Settings class
     */
    boolean loadFromResource() {
        // Checking first means an absent resource is logged at info level and returns false,
        // rather than passing a null stream to load.
        if (SettingsController.class.getClassLoader().getResource(PROP_FILENAME) == null) {
            MainLogger.info(TAG, "settings resource not exist");
            return false;
        }
        try (InputStream resourceAsStream = SettingsController.class.getClassLoader().getResourceAsStream(PROP_FILENAME)) {
            return loadFromStream(resourceAsStream);
        } catch (IOException e) {
            MainLogger.error(TAG, "Could not load settings from resource", e);
            return false;
        }
    }

    /**
     * The same field mapping as loadFromBundle, but a Properties get returning null for an absent
     * key is the skip test.
     */
    private boolean loadFromStream(InputStream resourceAsStream) {
        try {
            Properties appSettings = new Properties();
            appSettings.load(resourceAsStream);
            Field[] fields = settings.getDeclaredFields();
            for (Field field : fields) {
                if (Modifier.isStatic(field.getModifiers()) &&
                        !Modifier.isFinal(field.getModifiers()) &&
                        appSettings.get(field.getName()) != null) {
                    field.setAccessible(true);
                    if (field.getType().isAssignableFrom(boolean.class)) {
                        field.setBoolean(null, Boolean.parseBoolean((String) appSettings.get(field.getName())));
                    } else if (field.getType().isAssignableFrom(int.class)) {
                        field.setInt(null, Integer.parseInt((String) appSettings.get(field.getName())));
                    } else if (field.getType().isAssignableFrom(String.class)) {
                        // Values loaded by Properties from a stream are Strings, so the raw value
                        // is stored as is.
                        field.set(null, appSettings.get(field.getName()));
                    }
                }
            }
            // The callers' try-with-resources closes the stream again; a second close has no
            // effect.
            resourceAsStream.close();
            MainLogger.fine(TAG, "Settings file successfully loaded from file");
            return true;
        } catch (IOException | IllegalAccessException e) {
            MainLogger.error(TAG, "Could not load settings file.", e);
            return false;
        }
    }

    /**
     * Writes every handled field that is not a null String, including ones that were never loaded.
     * The next loadFromFile restores them all.
     */
    boolean saveToFile() {
        try {
            Properties appSettings = new Properties();
            Field[] fields = settings.getDeclaredFields();
            for (Field field : fields) {
                if (Modifier.isStatic(field.getModifiers()) &&
                        !Modifier.isFinal(field.getModifiers())) {
                    // There is no setAccessible here, so each handled field must already be
                    // reachable from this class; otherwise the read throws IllegalAccessException
                    // and nothing is written. Example: an int field set to -5 is stored as -5 and
                    // parsed back to the same value.
                    if (field.getType().isAssignableFrom(boolean.class)) {
                        appSettings.setProperty(field.getName(), String.valueOf(field.getBoolean(null)));
                    } else if (field.getType().isAssignableFrom(int.class)) {
                        appSettings.setProperty(field.getName(), String.valueOf(field.getInt(null)));
                    } else if (field.getType().isAssignableFrom(String.class) && field.get(null) != null) {
                        appSettings.setProperty(field.getName(), String.valueOf(field.get(null)));
                    }
                }
            }
            // The file is opened only after every field is read, so a failed read leaves any
            // existing file untouched; opening truncates it, so keys absent from this write are
            // lost.
            try (OutputStream outputStream = new FileOutputStream(PROP_FILENAME)) {
                appSettings.store(outputStream, null);
            }
            return true;
        } catch (IOException | IllegalAccessException e) {
            MainLogger.error(TAG, "Could not store settings file.", e);
            return false;
        }
    }
}
