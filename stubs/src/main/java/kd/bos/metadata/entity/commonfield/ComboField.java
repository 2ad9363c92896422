// Stand-in for the Cosmic platform's kd.bos.metadata.entity.commonfield.ComboField, written from this project's calls.
package kd.bos.metadata.entity.commonfield;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;

public class ComboField extends Field<Object> {
    private final List<ComboItem> items = new ArrayList<>();

    @Override
    protected void read(Map<String, Object> node) {
        super.read(node);
        if (node.get("Items") instanceof List) {
            for (Object o : (List<?>) node.get("Items")) {
                Map<?, ?> item = (Map<?, ?>) o;
                LocaleString caption = new LocaleString();
                if (item.get("Caption") instanceof Map) {
                    ((Map<?, ?>) item.get("Caption")).forEach((k, v) -> caption.put(String.valueOf(k), String.valueOf(v)));
                } else {
                    caption.setLocaleValue(String.valueOf(item.get("Caption")));
                }
                items.add(new ComboItem(String.valueOf(item.get("Value")), caption));
            }
        }
    }

    public List<ComboItem> getItems() {
        return items;
    }
}
