package ru.melrano.postgresql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import ru.melrano.postgresql.funcs.Update;
import ru.melrano.settings.Settings;

/**
 * One connection, opened from the settings, in auto-commit mode: each routine call stands alone,
 * so a failed record leaves the connection usable for the next.
 */
public class PostgreSQLJDBC implements AutoCloseable {
    private final Connection conn;

    public PostgreSQLJDBC() throws SQLException {
        conn = DriverManager.getConnection(Settings.postgresUrl, Settings.postgresUser, Settings.postgresPassword);
    }

    public int doUpdate(String jsonData) throws SQLException {
        return new Update(conn).doUpdate(jsonData);
    }

    @Override
    public void close() throws SQLException {
        conn.close();
    }
}
