// Stand-in for the Cosmic platform's kd.bos.sqlscript.PreInsDataScriptBuilder, written from this project's calls.
package kd.bos.sqlscript;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.db.DBRoute;
import kd.bos.standin.DataStore;

/** Builds the preset-data script of a table from its rows. */
public class PreInsDataScriptBuilder {
    /**
     * "sql": a DELETE of the rows the condition selects, then one INSERT per row, each statement ending with ";"
     * and the statements separated by "\r\n". An empty condition takes the whole table.
     */
    public Map<String, Object> genInsertSQLScript(DBRoute route, String table, String columns, String where,
        Object unusedA, Object unusedB) {
        String condition = where == null || where.trim().isEmpty() ? "" : " WHERE " + where.trim();
        StringBuilder sql = new StringBuilder("DELETE FROM ").append(table).append(condition).append(";\r\n");
        for (Object[] row : DataStore.rows("SELECT " + columns + " FROM " + table + condition)) {
            List<String> values = new ArrayList<>();
            for (Object v : row) {
                values.add(literal(v));
            }
            sql.append("INSERT INTO ").append(table).append(" (").append(columns).append(") VALUES (")
                .append(String.join(", ", values)).append(");\r\n");
        }
        Map<String, Object> result = new HashMap<>(2);
        result.put("sql", sql.toString());
        return result;
    }

    private static String literal(Object v) {
        if (v == null) {
            return "NULL";
        }
        if (v instanceof Number) {
            return v.toString();
        }
        return "'" + v.toString().replace("'", "''") + "'";
    }
}
