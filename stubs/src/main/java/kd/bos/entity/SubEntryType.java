// Stand-in for the Cosmic platform's kd.bos.entity.SubEntryType, written from this project's calls.
package kd.bos.entity;

public class SubEntryType extends EntryType {
    public SubEntryType(String name) {
        super(name);
    }
}
