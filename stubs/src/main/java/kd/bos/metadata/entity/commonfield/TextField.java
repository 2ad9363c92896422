// Stand-in for the Cosmic platform's kd.bos.metadata.entity.commonfield.TextField, written from this project's calls.
package kd.bos.metadata.entity.commonfield;

import java.util.Map;

public class TextField extends Field<String> {
    private int maxLength;
    private int minLength;

    @Override
    protected void read(Map<String, Object> node) {
        super.read(node);
        maxLength = intOf(node, "MaxLength", 50);
        minLength = intOf(node, "MinLength", 0);
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getMinLength() {
        return minLength;
    }
}
