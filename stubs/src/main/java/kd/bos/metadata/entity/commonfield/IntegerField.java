// Stand-in for the Cosmic platform's kd.bos.metadata.entity.commonfield.IntegerField, written from this project's calls.
package kd.bos.metadata.entity.commonfield;

public class IntegerField extends Field<Integer> {
}
