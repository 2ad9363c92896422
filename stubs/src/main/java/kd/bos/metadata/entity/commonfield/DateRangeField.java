// Stand-in for the Cosmic platform's kd.bos.metadata.entity.commonfield.DateRangeField, written from this project's calls.
package kd.bos.metadata.entity.commonfield;

public class DateRangeField extends Field<Object> {
}
