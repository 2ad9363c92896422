// Stand-in for the Cosmic platform's kd.bos.metadata.model.plugin.AbstractModelOperater, written from this project's calls.
package kd.bos.metadata.model.plugin;

public abstract class AbstractModelOperater {

    /** The model types of designer metadata. */
    public enum OBJECT_TYPE {
        BillFormModel, BaseFormModel, DynamicFormModel, QueryListModel
    }
}
