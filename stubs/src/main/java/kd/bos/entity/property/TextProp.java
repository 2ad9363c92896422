// Stand-in for the Cosmic platform's kd.bos.entity.property.TextProp, written from this project's calls.
package kd.bos.entity.property;

public class TextProp extends FieldProp {
    private int maxLenth = 255;

    public int getMaxLenth() {
        return maxLenth;
    }

    public void setMaxLenth(int maxLenth) {
        this.maxLenth = maxLenth;
    }
}
