// Stand-in for the Cosmic platform's kd.bos.form.FormConfig, written from this project's calls.
package kd.bos.form;

/** The runtime configuration of a form: its id, number and caption. */
public class FormConfig {
    private final String formId;
    private final String number;
    private final String caption;

    public FormConfig(String formId, String number, String caption) {
        this.formId = formId;
        this.number = number;
        this.caption = caption;
    }

    @Override
    public String toString() {
        return number + "(" + formId + "): " + caption;
    }
}
