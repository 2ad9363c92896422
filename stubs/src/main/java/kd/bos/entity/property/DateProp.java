// Stand-in for the Cosmic platform's kd.bos.entity.property.DateProp, written from this project's calls.
package kd.bos.entity.property;

public class DateProp extends DateTimeProp {
}
