// Stand-in for the Cosmic platform's kd.bos.mvc.SessionManager, written from this project's calls.
package kd.bos.mvc;

import java.util.HashMap;
import java.util.Map;

/** The session of the current user: string values by key, and the views it holds. */
public class SessionManager {
    private static final Map<Long, SessionManager> SESSIONS = new HashMap<>();
    private final Map<String, String> values = new HashMap<>();

    public static synchronized SessionManager getCurrent() {
        return SESSIONS.computeIfAbsent(kd.bos.context.RequestContext.get().getCurrUserId(), k -> new SessionManager());
    }

    public String get(String key) {
        return values.get(key);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }
}
