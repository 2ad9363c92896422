// Stand-in for the Cosmic platform's kd.bos.entity.property.LongProp, written from this project's calls.
package kd.bos.entity.property;

public class LongProp extends PKFieldProp {
    private boolean refId;

    public boolean isRefId() {
        return refId;
    }
}
