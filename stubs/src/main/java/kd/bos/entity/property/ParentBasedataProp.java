// Stand-in for the Cosmic platform's kd.bos.entity.property.ParentBasedataProp, written from this project's calls.
package kd.bos.entity.property;

public class ParentBasedataProp extends BasedataProp {
    /** The separator of the long numbers of the tree. */
    public String getLongNumberDLM() {
        return ".";
    }
}
