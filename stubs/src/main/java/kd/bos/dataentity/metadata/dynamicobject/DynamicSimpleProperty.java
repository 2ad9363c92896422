// Stand-in for the Cosmic platform's kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty, written from this project's calls.
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicSimpleProperty extends DynamicProperty {
}
