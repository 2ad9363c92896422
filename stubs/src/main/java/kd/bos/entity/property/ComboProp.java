// Stand-in for the Cosmic platform's kd.bos.entity.property.ComboProp, written from this project's calls.
package kd.bos.entity.property;

import java.util.LinkedHashMap;
import java.util.Map;

public class ComboProp extends FieldProp {
    /** value -> caption */
    private final Map<String, String> items = new LinkedHashMap<>();

    public Map<String, String> getComboItemMap() {
        return items;
    }

    public String getItemByName(String value) {
        String caption = items.get(value);
        return caption == null ? value : caption;
    }
}
