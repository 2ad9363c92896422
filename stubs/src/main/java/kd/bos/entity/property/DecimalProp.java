// Stand-in for the Cosmic platform's kd.bos.entity.property.DecimalProp, written from this project's calls.
package kd.bos.entity.property;

public class DecimalProp extends FieldProp {
    private int scale = 10;

    public int getScale() {
        return scale;
    }
}
