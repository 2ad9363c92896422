// Stand-in for the Cosmic platform's kd.bos.metadata.entity.EntityItem, written from this project's calls.
package kd.bos.metadata.entity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.entity.businessfield.AmountField;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.businessfield.MulBasedataField;
import kd.bos.metadata.entity.commonfield.Field;

/** A node of the entity metadata: the entity, an entry or a field, read from its designer node. */
public abstract class EntityItem<T> {
    private static final List<String> REFERENCES = Arrays.asList("BasedataField", "ParentBasedataField", "UserField",
        "CreaterField", "ModifierField", "OrgField");
    private String key;
    private LocaleString name;
    private boolean inherit;

    /** The item of a designer node: the class named by its _Type_ (entities and entries are BaseEntity). */
    public static EntityItem<?> of(Map<String, Object> node) {
        String type = String.valueOf(node.get("_Type_"));
        EntityItem<?> item;
        if (type.endsWith("Entity")) {
            item = new BaseEntity();
        } else if (REFERENCES.contains(type)) {
            item = new BasedataField();
        } else if ("MulBasedataField".equals(type)) {
            item = new MulBasedataField();
        } else if ("AmountField".equals(type)) {
            item = new AmountField();
        } else {
            try {
                item = (EntityItem<?>) Class.forName(Field.class.getPackage().getName() + "." + type).newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                item = new Field<Object>();
            }
        }
        item.read(node);
        return item;
    }

    /** Takes the node's attributes. */
    protected void read(Map<String, Object> node) {
        key = (String) node.get("Key");
        Object text = node.get("Name");
        name = text instanceof Map ? new LocaleString() : new LocaleString(text == null ? null : text.toString());
        if (text instanceof Map) {
            ((Map<?, ?>) text).forEach((lang, value) -> name.put(String.valueOf(lang), String.valueOf(value)));
        }
        inherit = Boolean.TRUE.equals(node.get("Inherit"));
    }

    public String getKey() {
        return key;
    }

    public LocaleString getName() {
        return name;
    }

    public boolean isInherit() {
        return inherit;
    }
}
