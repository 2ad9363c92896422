// Stand-in for the hrdbs module's kd.hdtc.hrdbs.common.util.ConvertUtils, written from this project's calls.
package kd.hdtc.hrdbs.common.util;

public class ConvertUtils {
    /** The value as an int: a number's int value, a text parsed, 0 for null. */
    public static int toInt(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return Integer.parseInt(value.toString().trim());
    }

    /** The value as text; null for null. */
    public static String toString(Object value) {
        return value == null ? null : value.toString();
    }
}
