// Stand-in for the Cosmic platform's kd.bos.metadata.form.ControlAp, written from this project's calls.
package kd.bos.metadata.form;

import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.form.control.AttachmentPanelAp;

/** A control of a form, read from its formmeta node or painted by the code: key, name, size and style. */
public class ControlAp<T> {
    private String key;
    private LocaleString name;
    private LocaleString width;
    private LocaleString height;
    private Style style;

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

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    public void setWidth(LocaleString width) {
        this.width = width;
    }

    public void setHeight(LocaleString height) {
        this.height = height;
    }

    public void setStyle(Style style) {
        this.style = style;
    }
}
