// Stand-in for the Cosmic platform's kd.bos.entity.property.MulComboProp, written from this project's calls.
package kd.bos.entity.property;

public class MulComboProp extends ComboProp {
}
