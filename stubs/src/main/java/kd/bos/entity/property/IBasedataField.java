// Stand-in for the Cosmic platform's kd.bos.entity.property.IBasedataField, written from this project's calls.
package kd.bos.entity.property;

public interface IBasedataField {
    String getBaseEntityId();
}
