// Stand-in for the Cosmic platform's kd.bos.metadata.entity.commonfield.Field, written from this project's calls.
package kd.bos.metadata.entity.commonfield;

import java.util.Map;

import kd.bos.metadata.entity.EntityItem;

/** A field node; also the item of field types this stand-in has no class for. */
public class Field<T> extends EntityItem<T> {
    private int mustInputType;

    @Override
    protected void read(Map<String, Object> node) {
        super.read(node);
        Object must = node.get("MustInput");
        mustInputType = must instanceof Number ? ((Number) must).intValue() : Boolean.TRUE.equals(must) ? 1 : 0;
    }

    public int getMustInputType() {
        return mustInputType;
    }

    static int intOf(Map<String, Object> node, String name, int def) {
        Object v = node.get(name);
        return v == null || v.toString().isEmpty() ? def : Integer.parseInt(v.toString());
    }
}
