// Stand-in for the Cosmic platform's kd.bos.form.IFormView, written from this project's calls.
package kd.bos.form;

import kd.bos.form.control.Control;
import kd.bos.mvc.SessionManager;

/**
 * A page of the client. No client exists here: the members beyond the first four have defaults on the session,
 * which holds the views by page id and records the forms a view is asked to show.
 */
public interface IFormView {
    void showTipNotification(String message);

    IPageCache getPageCache();

    void openUrl(String url);

    FormShowParameter getFormShowParameter();

    default String getPageId() {
        return getFormShowParameter().getPageId();
    }

    default IFormView getMainView() {
        return getView(getFormShowParameter().getRootPageId());
    }

    default IFormView getView(String pageId) {
        return SessionManager.getCurrent().getView(pageId);
    }

    default Control getControl(String key) {
        return null;
    }

    default void sendFormAction(IFormView view) {
    }

    default void showForm(FormShowParameter parameter) {
        SessionManager.getCurrent().showForm(parameter);
    }
}
