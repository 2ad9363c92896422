// Stand-in for the Cosmic platform's kd.bos.metadata.form.Style, written from this project's calls.
package kd.bos.metadata.form;

/** The style of a control: its margins. */
public class Style {
    private Margin margin;

    public void setMargin(Margin margin) {
        this.margin = margin;
    }
}
