// Stand-in for the Cosmic platform's kd.bos.dataentity.metadata.dynamicobject.DynamicLocaleProperty, written from this project's calls.
package kd.bos.dataentity.metadata.dynamicobject;

/** The multilanguage rows of an object. */
public class DynamicLocaleProperty extends DynamicCollectionProperty {
}
