// Stand-in for the Cosmic platform's kd.bos.designer.query.QueryDynSourcePlugIn, written from this project's calls.
package kd.bos.designer.query;

import kd.bos.form.IFormView;

/** The plugin of the query designer form (cts_querydynsource): it works on the view it is given. */
public class QueryDynSourcePlugIn {
    private IFormView view;

    public void setView(IFormView view) {
        this.view = view;
    }

    public IFormView getView() {
        return view;
    }
}
