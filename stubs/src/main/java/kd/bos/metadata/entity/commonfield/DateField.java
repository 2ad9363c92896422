// Stand-in for the Cosmic platform's kd.bos.metadata.entity.commonfield.DateField, written from this project's calls.
package kd.bos.metadata.entity.commonfield;

public class DateField extends Field<Object> {
}
