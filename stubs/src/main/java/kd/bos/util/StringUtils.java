// Stand-in for the Cosmic platform's kd.bos.util.StringUtils, written from this project's calls.
package kd.bos.util;

import java.util.concurrent.ThreadLocalRandom;

public class StringUtils extends kd.bos.dataentity.utils.StringUtils {
    /** A string of that many random digits. */
    public static String randomNumber(int length) {
        StringBuilder digits = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            digits.append(ThreadLocalRandom.current().nextInt(10));
        }
        return digits.toString();
    }
}
