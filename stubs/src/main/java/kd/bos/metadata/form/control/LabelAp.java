// Stand-in for the Cosmic platform's kd.bos.metadata.form.control.LabelAp, written from this project's calls.
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

/** A label control: its text layout. */
public class LabelAp extends ControlAp<LabelAp> {
    private String textAlign;
    private String lineHeight;
    private boolean autoTextWrap;

    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }

    public void setLineHeight(String lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setAutoTextWrap(boolean autoTextWrap) {
        this.autoTextWrap = autoTextWrap;
    }
}
