// Stand-in for the Cosmic platform's kd.bos.metadata.entity.commonfield.DateTimeField, written from this project's calls.
package kd.bos.metadata.entity.commonfield;

public class DateTimeField extends Field<Object> {
}
