/*
 * Checks Settings.load and SettingsController against client.config.properties in the working
 * directory, which both tests write.
 */
package ru.melrano.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class SettingsTest {
    private static final Path FILE = Path.of("client.config.properties");

    @Test
    void loadTakesTheBundleAndWritesTheMissingFile() throws IOException {
        // Deleting the file makes load take the bundle values and then save them, which the later
        // assertions check.
        Files.deleteIfExists(FILE);

        Settings.load();

        assertEquals("localhost:9092", Settings.kafkaBootstrapServers);
        assertEquals("jdbc:postgresql://localhost:5432/melrano", Settings.postgresUrl);
        assertTrue(Files.exists(FILE));
    }

    @Test
    void savedValueComesBackFromTheFile() {
        Settings.load();
        String groupId = Settings.kafkaGroupId;
        SettingsController controller = new SettingsController(Settings.class);
        try {
            Settings.kafkaGroupId = "other-group";
            assertTrue(controller.saveToFile());
            // Clearing the field shows that the value read below comes from the file, not from
            // memory.
            Settings.kafkaGroupId = null;

            assertTrue(controller.loadFromFile());
            assertEquals("other-group", Settings.kafkaGroupId);
        } finally {
            Settings.kafkaGroupId = groupId;
            controller.saveToFile();
        }
    }
}
