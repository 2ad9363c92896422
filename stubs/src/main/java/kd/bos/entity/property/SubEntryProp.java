// Stand-in for the Cosmic platform's kd.bos.entity.property.SubEntryProp, written from this project's calls.
package kd.bos.entity.property;

public class SubEntryProp extends EntryProp {
}
