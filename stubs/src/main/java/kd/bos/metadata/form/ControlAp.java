// Stand-in for the Cosmic platform's kd.bos.metadata.form.ControlAp, written from this project's calls.
package kd.bos.metadata.form;

import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.form.control.AttachmentPanelAp;

/** A control of a form, read from its formmeta node. */
public class ControlAp<T> {
    private String key;
    private LocaleString name;

    /** The control of a node: AttachmentPanelAp for that _Type_, a plain control otherwise. */
    public static ControlAp<?> of(Map<String, Object> node) {
        ControlAp<?> ap = "AttachmentPanelAp".equals(node.get("_Type_")) ? new AttachmentPanelAp() : new ControlAp<Object>();
        ap.key = (String) node.get("Key");
        ap.name = new LocaleString(node.get("Name") == null ? null : node.get("Name").toString());
        return ap;
    }

    public String getKey() {
        return key;
    }

    public LocaleString getName() {
        return name;
    }
}
