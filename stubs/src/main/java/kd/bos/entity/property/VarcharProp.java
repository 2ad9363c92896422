// Stand-in for the Cosmic platform's kd.bos.entity.property.VarcharProp, written from this project's calls.
package kd.bos.entity.property;

public class VarcharProp extends PKFieldProp {
}
