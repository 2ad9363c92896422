// Stand-in for the Cosmic platform's kd.bos.metadata.entity.commonfield.IconField, written from this project's calls.
package kd.bos.metadata.entity.commonfield;

public class IconField extends Field<String> {
}
