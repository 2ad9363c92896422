// Stand-in for the Cosmic platform's kd.bos.util.CollectionUtils, written from this project's calls.
package kd.bos.util;

import java.util.Collection;

public class CollectionUtils {
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
