// Stand-in for the Cosmic platform's kd.bos.form.IFormView, written from this project's calls.
package kd.bos.form;

public interface IFormView {
    void showTipNotification(String message);

    IPageCache getPageCache();

    void openUrl(String url);

    FormShowParameter getFormShowParameter();
}
