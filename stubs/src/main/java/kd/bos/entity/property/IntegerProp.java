// Stand-in for the Cosmic platform's kd.bos.entity.property.IntegerProp, written from this project's calls.
package kd.bos.entity.property;

public class IntegerProp extends FieldProp {
}
