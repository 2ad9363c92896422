// Stand-in for the Cosmic platform's kd.bos.db.DB, written from this project's calls.
package kd.bos.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import kd.bos.standin.DataStore;
import kd.bos.standin.MetaStore;

/** Raw SQL on the stand-in's H2 store (every route leads to it). */
public class DB {
    /** H2's codes of a table not found (42102 to 42104). */
    private static final int TABLE_NOT_FOUND_FIRST = 42102;
    private static final int TABLE_NOT_FOUND_LAST = 42104;

    public static <T> T query(DBRoute route, String sql, ResultSetHandler<T> handler) {
        MetaStore.open();
        try {
            return run(sql, handler);
        } catch (SQLException e) {
            if (e.getErrorCode() < TABLE_NOT_FOUND_FIRST || e.getErrorCode() > TABLE_NOT_FOUND_LAST) {
                throw new IllegalStateException(sql + ": " + e.getMessage(), e);
            }
        }
        // tables are made when first needed: make those of every known entity, then try once more
        for (String number : MetaStore.definitions().keySet()) {
            DataStore.ensure(MetaStore.type(number));
        }
        try {
            return run(sql, handler);
        } catch (SQLException e) {
            throw new IllegalStateException(sql + ": " + e.getMessage(), e);
        }
    }

    public static <T> T query(DBRoute route, SqlBuilder sql, ResultSetHandler<T> handler) {
        MetaStore.open();
        try {
            return run(sql.sql(), handler, sql.params());
        } catch (SQLException e) {
            throw new IllegalStateException(sql.sql() + ": " + e.getMessage(), e);
        }
    }

    /** Runs the statements of the text, one after the other (a statement ends with ";" at the end of a line). */
    public static boolean execute(DBRoute route, SqlBuilder sql) {
        MetaStore.open();
        String[] statements = sql.sql().split(";[ \\t]*(\\r?\\n|$)");
        for (String statement : statements) {
            if (!statement.trim().isEmpty()) {
                DataStore.execute(statement.trim(), statements.length == 1 ? sql.params() : new Object[0]);
            }
        }
        return true;
    }

    /** Whether the table exists in the store (tables of known entities are made first). */
    public static boolean exitsTable(DBRoute route, String table) {
        return !getColumnNames(route, table).isEmpty();
    }

    /** The column names of the table, in their order; empty when there is no such table. */
    public static List<String> getColumnNames(DBRoute route, String table) {
        MetaStore.open();
        for (String number : MetaStore.definitions().keySet()) {
            DataStore.ensure(MetaStore.type(number));
        }
        List<String> names = new ArrayList<>();
        for (Object[] row : DataStore.rows("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE UPPER(TABLE_NAME) = ?"
            + " AND TABLE_SCHEMA = SCHEMA() ORDER BY ORDINAL_POSITION", table.trim().toUpperCase())) {
            names.add(row[0].toString().toLowerCase());
        }
        return names;
    }

    private static <T> T run(String sql, ResultSetHandler<T> handler, Object... args) throws SQLException {
        try (PreparedStatement ps = DataStore.connection().prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                return handler.handle(rs);
            } catch (SQLException | RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
