/*
 * Writes one inventory message to the database over a single connection. doUpdate parses the JSON,
 * registers the client through InsertClient to get its id, and, when data is present, stores
 * hardware, IP addresses, OS and software. It then stamps the client's last sync time. The order
 * matters: the client id feeds the hardware, OS and software calls, and the hardware id feeds the
 * IP call. Any SQLException stops the remaining steps and propagates to the caller.
 */
package ru.melrano.postgresql.funcs;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;

import ru.melrano.jsons.InventarizationObject;
import ru.melrano.postgresql.PostgreCommon;

public class Update {

    private Connection conn = null;

    public Update(Connection conn) {
        this.conn = conn;
    }

    public int doUpdate(String jsonData) throws SQLException {

        InventarizationObject invObject = InventarizationObject.fromJson(jsonData);

        int clientId = callClientInfo(invObject);

        // A message with no data object writes only the client row and its sync time.
        if (invObject.data != null) {
            int hardwareId = callInsertHardware(clientId, invObject.data);
            callInsertHardwareIP(hardwareId, invObject.data);
            callInsertOS(clientId, invObject.data);
            callInsertSoftware(clientId, invObject.data);
        }

        // Runs even without data; its boolean result is ignored.
        updateLastClientAccessDate(invObject);

        return clientId;
    }

    private boolean updateLastClientAccessDate(InventarizationObject invObject) throws SQLException {
        // Takes the current instant as UTC wall-clock fields, for example 12:00 UTC gives a
        // timestamp reading 12:00, so the stored value follows UTC rather than the JVM's zone.
        ZonedDateTime utc = ZonedDateTime.ofInstant(Instant.ofEpochMilli(System.currentTimeMillis()), ZoneOffset.UTC);
        Timestamp dateTime = Timestamp.valueOf(utc.toLocalDateTime());

        String Sql = "UPDATE client.clients SET lastsynctime = ? WHERE clientid = ?";

        try (PreparedStatement pstmtIns = conn.prepareStatement(Sql)) {

            pstmtIns.setTimestamp(1, dateTime);

            pstmtIns.setObject(2, invObject.clientID, Types.OTHER);

            // Reports true only when PostgreCommon.getUpdateStatement yields 1, meaning exactly
            // one client row matched.
            return PostgreCommon.getUpdateStatement(pstmtIns) == 1;
        }
    }

    private int callClientInfo(InventarizationObject invObject) throws SQLException {
        String Sql = "SELECT client.\"InsertClient\" (?, ?, ?)";

        try (PreparedStatement pstmtIns = conn.prepareStatement(Sql)) {

            pstmtIns.setString(1, invObject.hostname);
            pstmtIns.setObject(2, invObject.clientID, Types.OTHER);
            pstmtIns.setString(3, invObject.versionClient);

            // The id read back here is the client key passed to every later insert.
            return PostgreCommon.getStatementID(pstmtIns);
        }
    }

    private int callInsertHardware(int clientId, InventarizationObject.Data dataObject) throws SQLException {
        String Sql = "SELECT inventory.\"InsertHardware\" (?, ?, ?, ?, ?)";

        try (PreparedStatement pstmtIns = conn.prepareStatement(Sql)) {

            pstmtIns.setInt(1, clientId);
            pstmtIns.setInt(2, dataObject.hardware.numCores);
            pstmtIns.setInt(3, dataObject.hardware.ramSizeMb);
            // Casting to int wraps values above 2147483647 MB; for example 3000000000 becomes
            // -1294967296.
            pstmtIns.setInt(4, (int) dataObject.hardware.totalDiskSizeMb);
            pstmtIns.setInt(5, (int) dataObject.hardware.usedDiskSizeMb);

            return PostgreCommon.getStatementID(pstmtIns);
        }

    }

    private boolean callInsertOS(int clientId, InventarizationObject.Data dataObject) throws SQLException {
        // Invoked with CALL because nothing is read back from InsertOS, unlike the SELECT calls
        // that return ids.
        String Sql = "CALL inventory.\"InsertOS\" (?, ?, ?)";

        try (PreparedStatement pstmtIns = conn.prepareStatement(Sql)) {
            pstmtIns.setInt(1, clientId);
            pstmtIns.setString(2, dataObject.os.name);
            pstmtIns.setString(3, dataObject.os.version);

            return PostgreCommon.execStatement(pstmtIns);
        }

    }

    private boolean callInsertHardwareIP(int hardwareId, InventarizationObject.Data dataObject) throws SQLException {
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<String> ips = new ArrayList<String>();

        // Splits each pair into parallel arrays, so names[i] belongs to ips[i]; an empty list
        // sends two empty arrays.
        for (InventarizationObject.Data.Pair item : dataObject.hardware.ipaddress) {
            names.add(item.getFirst());
            ips.add(item.getSecond());
        }

        String Sql = "CALL inventory.\"InsertIpaddresses\" (?, ?, ?)";

        try (PreparedStatement pstmtIns = conn.prepareStatement(Sql)) {
            pstmtIns.setInt(1, hardwareId);
            pstmtIns.setArray(2, conn.createArrayOf("text", names.toArray()));
            // Sent as an inet array, so the server parses each string as an address, and one
            // malformed address fails the whole call.
            pstmtIns.setArray(3, conn.createArrayOf("inet", ips.toArray()));

            return PostgreCommon.execStatement(pstmtIns);
        }

    }

    private boolean callInsertSoftware(int clientId, InventarizationObject.Data dataObject) throws SQLException {
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<String> versions = new ArrayList<String>();

        // Pairs hold application name and version, split into parallel arrays the same way as the
        // IP addresses.
        for (InventarizationObject.Data.Pair item : dataObject.applications) {
            names.add(item.getFirst());
            versions.add(item.getSecond());
        }

        String Sql = "CALL inventory.\"InsertSoftware\" (?, ?, ?)";

        try (PreparedStatement pstmtIns = conn.prepareStatement(Sql)) {
            pstmtIns.setInt(1, clientId);
            pstmtIns.setArray(2, conn.createArrayOf("text", names.toArray()));
            pstmtIns.setArray(3, conn.createArrayOf("text", versions.toArray()));

            return PostgreCommon.execStatement(pstmtIns);
        }

    }

}
