// Stand-in for the Cosmic platform's kd.bos.metadata.entity.commonfield.RadioGroupField, written from this project's calls.
package kd.bos.metadata.entity.commonfield;

public class RadioGroupField extends Field<Object> {
}
