package ru.melrano.postgresql;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PostgreCommon {
    private PostgreCommon() {
        //only static methods
    }

    /**
     * The first column of the first row. With no row, getInt throws SQLException.
     */
    public static int getStatementID(PreparedStatement pstmt) throws SQLException {
        try (ResultSet rs = pstmt.executeQuery()) {
            rs.next();
            return rs.getInt(1);
        }
    }

    /**
     * A failed statement throws SQLException, so true means it ran.
     */
    public static boolean execStatement(PreparedStatement pstmt) throws SQLException {
        pstmt.execute();
        return true;
    }

    public static int getUpdateStatement(PreparedStatement pstmt) throws SQLException {
        return pstmt.executeUpdate();
    }

    public static String getResultString(PreparedStatement pstmt) throws SQLException {
        try (ResultSet rs = pstmt.executeQuery()) {
            return rs.next() ? rs.getString(1) : null;
        }
    }
}
