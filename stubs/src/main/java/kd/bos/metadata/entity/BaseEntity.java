// Stand-in for the Cosmic platform's kd.bos.metadata.entity.BaseEntity, written from this project's calls.
package kd.bos.metadata.entity;

/** The entity node, or an entry or sub-entry node, of the entity metadata. */
public class BaseEntity extends EntityItem<Object> {
}
