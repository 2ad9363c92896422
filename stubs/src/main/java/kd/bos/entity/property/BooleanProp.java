// Stand-in for the Cosmic platform's kd.bos.entity.property.BooleanProp, written from this project's calls.
package kd.bos.entity.property;

public class BooleanProp extends FieldProp {
}
