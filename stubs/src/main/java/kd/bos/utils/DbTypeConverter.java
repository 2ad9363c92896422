// Stand-in for the Cosmic platform's kd.bos.utils.DbTypeConverter, written from this project's calls.
package kd.bos.utils;

import java.sql.Types;

public class DbTypeConverter {
    /** The value as the Java type of the column type (java.sql.Types): a Long for BIGINT, a String for text. */
    public static Object safeConvert(int dbType, Object value) {
        if (value == null) {
            return null;
        }
        if (dbType == Types.BIGINT) {
            return value instanceof Number ? (Object) ((Number) value).longValue() : Long.valueOf(value.toString().trim());
        }
        if (dbType == Types.VARCHAR || dbType == Types.CHAR) {
            return value.toString();
        }
        return value;
    }
}
