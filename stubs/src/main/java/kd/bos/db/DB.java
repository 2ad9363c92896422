// Stand-in for the Cosmic platform's kd.bos.db.DB, written from this project's calls.
package kd.bos.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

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

    private static <T> T run(String sql, ResultSetHandler<T> handler) throws SQLException {
        try (PreparedStatement ps = DataStore.connection().prepareStatement(sql)) {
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
