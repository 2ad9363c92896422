// Stand-in for the Cosmic platform's kd.bos.form.IFormView, written from this project's calls.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;

public interface IFormView {
    void showTipNotification(String message);

    IPageCache getPageCache();

    void openUrl(String url);

    FormShowParameter getFormShowParameter();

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
