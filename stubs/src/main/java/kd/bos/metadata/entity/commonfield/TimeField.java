// Stand-in for the Cosmic platform's kd.bos.metadata.entity.commonfield.TimeField, written from this project's calls.
package kd.bos.metadata.entity.commonfield;

public class TimeField extends Field<Integer> {
}
