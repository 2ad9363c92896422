// Stand-in for the Cosmic platform's kd.bos.metadata.entity.commonfield.RadioField, written from this project's calls.
package kd.bos.metadata.entity.commonfield;

public class RadioField extends Field<Object> {
}
