/*
 * Runs ConsumerExecutor and ProcessData against a live PostgreSQL database, reads results back
 * through Select.callGetClientJson and compares them with the sent object using equals. The
 * executor, ProcessData and its connection are built once before all tests. A second connection,
 * conn, serves reads and direct SQL. Each inventory gets a random clientID, so the tests do not
 * see each other's rows unless one copies the ID. KafkaConsumerTest also uses the inventory and
 * stored helpers.
 */
package ru.melrano.kafka;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.melrano.ProcessData;
import ru.melrano.constants.JsonTypes;
import ru.melrano.constants.KafkaTopics;
import ru.melrano.jsons.InventarizationObject;
import ru.melrano.jsons.InventarizationObject.Data.Pair;
import ru.melrano.postgresql.PostgreSQLJDBC;
import ru.melrano.postgresql.UpdateOverFuncs;
import ru.melrano.postgresql.funcs.Select;
import ru.melrano.settings.Settings;

/**
 * Against the database that 002_melrano/sql/create_db.sh sets up.
 */
class ConsumerExecutorTest {
    /**
     * Connection that ProcessData writes through.
     */
    private static PostgreSQLJDBC db;
    private static ProcessData processData;
    private static ConsumerExecutor executor;
    /**
     * Separate connection for reads and direct SQL, so the checks do not go through the code under
     * test.
     */
    private static Connection conn;

    @BeforeAll
    static void connect() throws SQLException {
        // Settings must load first, because PostgreSQLJDBC and KafkaProducer take their addresses
        // from its static fields.
        Settings.load();
        db = new PostgreSQLJDBC();
        processData = new ProcessData(new KafkaProducer(Settings.kafkaBootstrapServers, KafkaTopics.INVENTORYPOINT), db);
        executor = new ConsumerExecutor(processData);
        conn = DriverManager.getConnection(Settings.postgresUrl, Settings.postgresUser, Settings.postgresPassword);
    }

    @AfterAll
    static void close() throws SQLException {
        db.close();
        conn.close();
    }

    /**
     * Builds a full inventory with fixed OS and hardware values. Only the addresses, the
     * applications and the random clientID change between calls.
     */
    static InventarizationObject inventory(List<Pair> addresses, List<Pair> applications) {
        InventarizationObject inv = InventarizationObject.create();
        inv.type = JsonTypes.INVENTARIZATION;
        inv.clientID = UUID.randomUUID().toString();
        inv.hostname = "host-1";
        inv.versionClient = "1.2.3";
        inv.data.os.name = "Debian";
        inv.data.os.version = "12";
        inv.data.hardware.numCores = 4;
        inv.data.hardware.ramSizeMb = 8192;
        inv.data.hardware.totalDiskSizeMb = 512000;
        inv.data.hardware.usedDiskSizeMb = 1024;
        inv.data.hardware.ipaddress.addAll(addresses);
        // applications is replaced by a mutable copy of the given list, while ipaddress is
        // appended to the list that create() supplies.
        inv.data.applications = new ArrayList<>(applications);
        return inv;
    }

    static InventarizationObject stored(Connection conn, InventarizationObject inv) throws SQLException {
        // unknownKeyWritesNothing expects this to give null when no row exists for the host and
        // client.
        return InventarizationObject.fromJson(new Select(conn).callGetClientJson(inv.hostname, inv.clientID));
    }

    private static boolean process(String key, InventarizationObject inv) {
        // Wraps the JSON in a record on partition 0, offset 0 of the data-writer topic. The key
        // chooses which kind of write ProcessData does.
        return executor.processRecord(new ConsumerRecord<>(KafkaTopics.DATAWRITER, 0, 0L, key, inv.toJson()));
    }

    @Test
    void inventoryIsStoredAndTheNextOneReplacesIt() throws SQLException {
        InventarizationObject first = inventory(
                List.of(new Pair("eth0", "10.0.0.5"), new Pair("eth1", "192.168.1.7")),
                List.of(new Pair("vim", "9.0"), new Pair("git", "2.39")));

        assertTrue(process("inventarization", first));
        assertEquals(first, stored(conn, first));

        InventarizationObject second = inventory(List.of(new Pair("wlan0", "10.1.0.0/16")), List.of(new Pair("curl", "7.88")));
        // Sharing the clientID makes the second inventory an update of the first. The full equals
        // below shows that the old addresses and applications are not kept.
        second.clientID = first.clientID;
        second.data.hardware.numCores = 8;
        assertTrue(process("inventarization", second));
        assertEquals(second, stored(conn, second));
    }

    @Test
    void updateTimeSetsLastSyncTimeAndKeepsTheInventory() throws SQLException {
        InventarizationObject inv = inventory(List.of(new Pair("eth0", "10.0.0.5")), List.of(new Pair("vim", "9.0")));
        assertTrue(process("inventarization", inv));
        // lastsynctime is cleared first, so the not-null check below can pass only if the
        // update-time record set it. Types.OTHER leaves the server to cast the string to the
        // column's type.
        try (PreparedStatement clear = conn.prepareStatement("UPDATE client.clients SET lastsynctime = NULL WHERE clientid = ?")) {
            clear.setObject(1, inv.clientID, Types.OTHER);
            clear.executeUpdate();
        }

        // A copy with no data section stands for a header-only message. The final assertion checks
        // that it left the stored inventory unchanged.
        InventarizationObject header = InventarizationObject.fromJson(inv.toJson());
        header.data = null;
        assertTrue(process("inventarization_update_time", header));

        try (PreparedStatement select = conn.prepareStatement("SELECT lastsynctime FROM client.clients WHERE clientid = ?")) {
            select.setObject(1, inv.clientID, Types.OTHER);
            try (ResultSet rs = select.executeQuery()) {
                assertTrue(rs.next());
                assertNotNull(rs.getTimestamp(1));
            }
        }
        assertEquals(inv, stored(conn, inv));
    }

    @Test
    void unknownKeyWritesNothing() throws SQLException {
        InventarizationObject inv = inventory(List.of(new Pair("eth0", "10.0.0.5")), List.of());

        // inventory is not a key the executor handles, so it returns false and writes nothing.
        assertFalse(process("inventory", inv));
        assertNull(stored(conn, inv));
    }

    @Test
    void addressThatIsNoIpFailsAndTheNextRecordIsStored() throws SQLException {
        InventarizationObject bad = inventory(List.of(new Pair("eth0", "not-an-ip")), List.of(new Pair("vim", "9.0")));
        // pushData is called directly, which skips the key check. The address that is no IP makes
        // it return false.
        assertFalse(processData.pushData(bad.toJson()));

        InventarizationObject good = inventory(List.of(new Pair("eth0", "10.0.0.5")), List.of(new Pair("vim", "9.0")));
        // Reusing the clientID checks that the failed write leaves nothing that blocks the next
        // write for the same client on the same connection.
        good.clientID = bad.clientID;
        assertTrue(processData.pushData(good.toJson()));
        assertEquals(good, stored(conn, good));
    }

    @Test
    void olderWriterKeepsApplicationNamesWithCommasQuotesAndBraces() throws SQLException {
        InventarizationObject inv = inventory(List.of(new Pair("eth0", "10.0.0.5")),
                List.of(new Pair("a,b", "1.0"), new Pair("say \"hi\"", "{2}"), new Pair("c:\\tools", "3")));

        // UpdateOverFuncs writes over the test's own connection. The application names carry
        // commas, quotes, backslashes and braces, which must come back unchanged.
        new UpdateOverFuncs(conn).doUpdate(inv.toJson());
        InventarizationObject stored = stored(conn, inv);
        stored.data.hardware = inv.data.hardware; // this writer stores placeholder sizes
        assertEquals(inv, stored);
    }
}
