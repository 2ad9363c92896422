// Stand-in for the Cosmic platform's kd.bos.metadata.entity.commonfield.BigIntField, written from this project's calls.
package kd.bos.metadata.entity.commonfield;

public class BigIntField extends Field<Long> {
}
