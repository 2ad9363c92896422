// Stand-in for the Cosmic platform's kd.bos.entity.property.LargeTextProp, written from this project's calls.
package kd.bos.entity.property;

public class LargeTextProp extends TextProp {
}
