// Stand-in for the HR base platform's kd.hr.hbp.common.util.DateUtils, written from this project's calls.
package kd.hr.hbp.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    /** The text read with the pattern; null when it does not follow it. */
    public static Date stringToDate(String text, DatePattern pattern) {
        try {
            return new SimpleDateFormat(pattern.getValue()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
