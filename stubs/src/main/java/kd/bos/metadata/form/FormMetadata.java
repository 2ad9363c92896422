// Stand-in for the Cosmic platform's kd.bos.metadata.form.FormMetadata, written from this project's calls.
package kd.bos.metadata.form;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.metadata.AbstractMetadata;

/** The form part (formmeta) of a form's designer map. */
public class FormMetadata extends AbstractMetadata {
    public FormMetadata(Map<String, Object> designerMap) {
        super(designerMap);
    }

    /** Form and entity share the id. */
    public String getEntityId() {
        return getId();
    }

    public String getModelType() {
        return (String) designerMap.get("modelType");
    }

    /** The controls of the form, one a formmeta node. */
    @SuppressWarnings("unchecked")
    public List<ControlAp<?>> getItems() {
        List<ControlAp<?>> items = new ArrayList<>();
        Object part = designerMap.get("formmeta");
        Object nodes = part instanceof Map ? ((Map<String, Object>) part).get("Items") : null;
        if (nodes != null) {
            for (Map<String, Object> node : (List<Map<String, Object>>) nodes) {
                items.add(ControlAp.of(node));
            }
        }
        return items;
    }
}
