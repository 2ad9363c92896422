// Stand-in for the Cosmic platform's kd.bos.entity.property.DateTimeProp, written from this project's calls.
package kd.bos.entity.property;

public class DateTimeProp extends FieldProp {
}
