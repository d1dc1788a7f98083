/*
 * Calls the database function GetInventoryJson with a name and a client UUID and returns its
 * single string result.
 */
package ru.melrano.postgresql.funcs;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import ru.melrano.postgresql.PostgreCommon;

public class Select {

    private Connection conn = null;

    public Select(Connection conn) {
        this.conn = conn;
    }

    public String callGetClientJson(String name, String clientUUID) throws SQLException {
        String Sql = "SELECT client.\"GetInventoryJson\" (?, ?)";

        try (PreparedStatement pstmtIns = conn.prepareStatement(Sql)) {
            pstmtIns.setString(1, name);

            // Types.OTHER sends the string with an unspecified type, letting the server convert it
            // to the function's parameter type.
            pstmtIns.setObject(2, clientUUID, Types.OTHER);

            return PostgreCommon.getResultString(pstmtIns);
        }
    }

}
