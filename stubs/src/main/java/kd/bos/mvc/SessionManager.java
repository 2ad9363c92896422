// Stand-in for the Cosmic platform's kd.bos.mvc.SessionManager, written from this project's calls.
package kd.bos.mvc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.standin.MetaStore;

/** The session of the current user: string values by key, and the views it holds. */
public class SessionManager {
    private static final Map<Long, SessionManager> SESSIONS = new HashMap<>();
    private final Map<String, String> values = new HashMap<>();
    private final Map<String, IFormView> views = new HashMap<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();

    public static synchronized SessionManager getCurrent() {
        return SESSIONS.computeIfAbsent(kd.bos.context.RequestContext.get().getCurrUserId(), k -> new SessionManager());
    }

    public String get(String key) {
        return values.get(key);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public IFormView getView(String pageId) {
        return pageId == null ? null : views.get(pageId);
    }

    /** Holds an open view under its page id. */
    public void addView(IFormView view) {
        views.put(view.getPageId(), view);
    }

    /** Records a form a view asked the client to show; a form that exists gets a view held under its page id. */
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
        if (MetaStore.exists(parameter.getFormId())) {
            IFormView view = parameter.createView();
            view.initialize(parameter);
            addView(view);
        }
    }

    /** The forms asked to be shown, in order (stand-in record). */
    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }
}
