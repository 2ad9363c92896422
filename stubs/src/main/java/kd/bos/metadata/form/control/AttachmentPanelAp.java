// Stand-in for the Cosmic platform's kd.bos.metadata.form.control.AttachmentPanelAp, written from this project's calls.
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

public class AttachmentPanelAp extends ControlAp<Object> {
}
