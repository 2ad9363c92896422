// Stand-in for the Cosmic platform's kd.bos.entity.BasedataEntityType, written from this project's calls.
package kd.bos.entity;

public class BasedataEntityType extends MainEntityType {
    public BasedataEntityType(String name) {
        super(name);
    }
}
