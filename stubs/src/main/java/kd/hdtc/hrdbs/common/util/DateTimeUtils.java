// Stand-in for the hrdbs module's kd.hdtc.hrdbs.common.util.DateTimeUtils, written from this project's calls.
package kd.hdtc.hrdbs.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtils {
    /** "yyyy-MM-dd HH:mm:ss"; null for null. */
    public static String format(Date date) {
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
