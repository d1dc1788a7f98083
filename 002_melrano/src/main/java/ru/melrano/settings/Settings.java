package ru.melrano.settings;

/**
 * The service's settings. Each field is named as its key in the bundle config.default, in the
 * resource and in client.config.properties, which are read in that order.
 */
public class Settings {
    public static String kafkaBootstrapServers;
    public static String kafkaGroupId;
    public static String postgresUrl;
    public static String postgresUser;
    public static String postgresPassword;

    private Settings() {
        //only static fields
    }

    /**
     * Writes client.config.properties with every setting when there was no such file to read.
     */
    public static void load() {
        SettingsController controller = new SettingsController(Settings.class);
        controller.loadFromBundle();
        controller.loadFromResource();
        if (!controller.loadFromFile()) {
            controller.saveToFile();
        }
    }
}
