// Stand-in for the Cosmic platform's kd.bos.entity.property.TextProp, written from this project's calls.
package kd.bos.entity.property;

public class TextProp extends FieldProp {
    private int maxLenth = 255;

    public void setMaxLenth(int maxLenth) {
        this.maxLenth = maxLenth;
    }
}
