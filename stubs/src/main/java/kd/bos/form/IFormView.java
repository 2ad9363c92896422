// Stand-in for the Cosmic platform's kd.bos.form.IFormView, written from this project's calls.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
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

    /**
     * Every key gives null in this stub; the platform's view returns that key's control on the
     * form.
     */
    default Control getControl(String key) {
        return null;
    }

    default void sendFormAction(IFormView view) {
    }

    default void showForm(FormShowParameter parameter) {
        SessionManager.getCurrent().showForm(parameter);
    }

    /** Registers a service of the view (the page cache); views without services refuse it. */
    default <T> void addService(Class<T> type, T service) {
        throw new UnsupportedOperationException("this view has no services");
    }

    /** Opens the view with its show parameter; views that are not opened that way refuse it. */
    default void initialize(FormShowParameter parameter) {
        throw new UnsupportedOperationException("this view is not initialized by a show parameter");
    }

    /** The data model of the view; views without one refuse it. */
    default IDataModel getModel() {
        throw new UnsupportedOperationException("this view has no data model");
    }
}
