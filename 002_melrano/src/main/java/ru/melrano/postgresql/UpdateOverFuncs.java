/*
 * Writes one JSON inventory report to PostgreSQL through stored functions and procedures on a
 * connection supplied by the caller. doUpdate parses the text with Gson and registers the client
 * first to get its id. It then inserts the hardware, whose returned id is needed for the IP
 * addresses, and finally the OS and software lists keyed by the client id. Each step prepares and
 * closes its own statement, and no commit or rollback is issued here.
 */
package ru.melrano.postgresql;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

public class UpdateOverFuncs {
    private Connection conn = null;

    public UpdateOverFuncs(Connection conn) {
        this.conn = conn;
    }

    /**
     * Returns the client id. A missing key such as "data" or "clientID" makes get return null, so
     * the next getAs call throws NullPointerException. An SQLException from any step stops all
     * later steps.
     */
    public int doUpdate(String jsonData) throws SQLException {
        var gson = new Gson();
        var inventoryObj = gson.fromJson(jsonData, JsonObject.class);
        var clientId = callClientInfo(inventoryObj);

        var dataObj = inventoryObj.get("data").getAsJsonObject();

        // The hardware id must exist before the IP addresses are stored, because they are attached
        // to the hardware row, not to the client.
        var hardwareId = callInsertHardware(clientId, dataObj);
        callInsertHardwareIP(hardwareId, dataObj);
        callInsertOS(clientId, dataObj);
        callInsertSoftware(clientId, dataObj);

        return clientId;
    }

    private int callClientInfo(JsonObject inventoryObj) throws SQLException {
        var clientID = inventoryObj.get("clientID").getAsString();
        var name = inventoryObj.get("hostname").getAsString();
        var clientVersion = inventoryObj.get("versionClient").getAsString();
        String Sql = "SELECT client.\"InsertClient\" (?, ?, ?)";

        try (
                var pstmtIns = conn.prepareStatement(Sql)
        ) {
            pstmtIns.setString(1, name);
            // Binding as Types.OTHER lets the server convert the string to the parameter's
            // declared type instead of sending it as varchar.
            pstmtIns.setObject(2, clientID, Types.OTHER);
            pstmtIns.setString(3, clientVersion);

            // InsertClient is a function called through SELECT, so its result is read back as the
            // new or existing client id.
            return PostgreCommon.getStatementID(pstmtIns);
        }
    }

    private int callInsertHardware(int clientId, JsonObject dataObj) throws SQLException {
        var hardwareObj = dataObj.get("hardware").getAsJsonObject();
        var numCores = hardwareObj.get("numCores").getAsInt();
        var memoryTotal = 1024; // ToDo: get information from hardwareObj
        var swapTotal = 1024; // ToDo: get information from hardwareObj
        var disk = 1024; // ToDo: get information from hardwareObj
        String Sql = "SELECT inventory.\"InsertHardware\" (?, ?, ?, ?, ?)";

        try (
                var pstmtIns = conn.prepareStatement(Sql)
        ) {
            pstmtIns.setInt(1, clientId);
            pstmtIns.setInt(2, numCores);
            pstmtIns.setInt(3, memoryTotal);
            pstmtIns.setInt(4, swapTotal);
            pstmtIns.setInt(5, disk);

            return PostgreCommon.getStatementID(pstmtIns);
        }
    }

    private boolean callInsertOS(int clientId, JsonObject dataObj) throws SQLException {
        var osObj = dataObj.get("os").getAsJsonObject();
        var name = osObj.get("name").getAsString();
        var version = osObj.get("version").getAsString();
        // InsertOS is a procedure invoked with CALL, so no id is read back and only the result of
        // execStatement is returned.
        String Sql = "CALL inventory.\"InsertOS\" (?, ?, ?)";

        try (
                var pstmtIns = conn.prepareStatement(Sql)
        ) {
            pstmtIns.setInt(1, clientId);
            pstmtIns.setString(2, name);
            pstmtIns.setString(3, version);

            return PostgreCommon.execStatement(pstmtIns);
        }
    }

    private boolean callInsertHardwareIP(int hardwareId, JsonObject dataObj) throws SQLException {
        var hardwareObj = dataObj.get("hardware").getAsJsonObject();
        var ipsInfo = hardwareObj.get("ipaddress").getAsJsonArray();
        var names = new ArrayList<String>();
        var ips = new ArrayList<String>();

        for (var item : ipsInfo) {
            var obj = item.getAsJsonObject();
            var name = obj.keySet().iterator().next();
            var ip = obj.get(name).getAsString();

            names.add(name);
            ips.add(ip);
        }

        String Sql = "CALL inventory.\"InsertIpaddresses\" (?, ?, ?)";

        try (
                var pstmtIns = conn.prepareStatement(Sql)
        ) {
            pstmtIns.setInt(1, hardwareId);
            pstmtIns.setArray(2, conn.createArrayOf("text", names.toArray()));
            // Addresses are sent as an inet array, so a string PostgreSQL cannot parse as an
            // address makes the call fail.
            pstmtIns.setArray(3, conn.createArrayOf("inet", ips.toArray()));

            return PostgreCommon.execStatement(pstmtIns);
        }
    }

    private boolean callInsertSoftware(int clientId, JsonObject dataObj) throws SQLException {
        var softwareObj = dataObj.get("applications").getAsJsonArray();
        var names = new ArrayList<String>();
        var versions = new ArrayList<String>();

        // Same one-key shape as the IP list: {"app":"2.1"} gives the name app and the version 2.1.
        for (var item : softwareObj) {
            var obj = item.getAsJsonObject();
            var name = obj.keySet().iterator().next();
            var version = obj.get(name).getAsString();

            names.add(name);
            versions.add(version);
        }

        String Sql = "CALL inventory.\"InsertSoftware\" (?, ?, ?)";

        try (
                var pstmtIns = conn.prepareStatement(Sql)
        ) {
            pstmtIns.setInt(1, clientId);
            // Both arrays keep the same element order.
            pstmtIns.setArray(2, conn.createArrayOf("text", names.toArray()));
            pstmtIns.setArray(3, conn.createArrayOf("text", versions.toArray()));

            return PostgreCommon.execStatement(pstmtIns);
        }
    }
}
