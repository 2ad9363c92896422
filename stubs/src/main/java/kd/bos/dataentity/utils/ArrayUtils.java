// Stand-in for the Cosmic platform's kd.bos.dataentity.utils.ArrayUtils, written from this project's calls.
package kd.bos.dataentity.utils;

public class ArrayUtils {

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }
}
