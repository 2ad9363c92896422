// Stand-in for the Cosmic platform's kd.bos.metadata.entity.commonfield.CheckBoxField, written from this project's calls.
package kd.bos.metadata.entity.commonfield;

public class CheckBoxField extends Field<Boolean> {
}
