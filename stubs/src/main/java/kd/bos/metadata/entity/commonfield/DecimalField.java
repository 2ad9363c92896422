// Stand-in for the Cosmic platform's kd.bos.metadata.entity.commonfield.DecimalField, written from this project's calls.
package kd.bos.metadata.entity.commonfield;

import java.util.Map;

public class DecimalField extends Field<Object> {
    private int scale;

    @Override
    protected void read(Map<String, Object> node) {
        super.read(node);
        scale = intOf(node, "Scale", 2);
    }

    public int getScale() {
        return scale;
    }
}
