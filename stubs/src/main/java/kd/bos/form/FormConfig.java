// Stand-in for the Cosmic platform's kd.bos.form.FormConfig, written from this project's calls.
package kd.bos.form;

/** The runtime configuration of a form: its id, number, caption and entity. */
public class FormConfig {
    private final String formId;
    private final String number;
    private final String caption;
    private final String entityTypeId;

    public FormConfig(String formId, String number, String caption, String entityTypeId) {
        this.formId = formId;
        this.number = number;
        this.caption = caption;
        this.entityTypeId = entityTypeId;
    }

    public String getFormId() {
        return formId;
    }

    public String getNumber() {
        return number;
    }

    public String getCaption() {
        return caption;
    }

    public String getEntityTypeId() {
        return entityTypeId;
    }
}
