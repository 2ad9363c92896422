// Stand-in for the Cosmic platform's kd.bos.dataentity.resource.ResManager, written from this project's calls.
package kd.bos.dataentity.resource;

public class ResManager {
    /** Returns the text, formatted with the arguments when there are any. */
    public static String loadKDString(String text, String resId, String project, Object... args) {
        // resId and project are ignored here; the platform looks the text up by resId.
        return args == null || args.length == 0 ? text : String.format(text, args);
    }
}
