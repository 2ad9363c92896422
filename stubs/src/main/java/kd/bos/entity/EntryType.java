// Stand-in for the Cosmic platform's kd.bos.entity.EntryType, written from this project's calls.
package kd.bos.entity;

public class EntryType extends EntityType {
    public EntryType(String name) {
        super(name);
    }
}
