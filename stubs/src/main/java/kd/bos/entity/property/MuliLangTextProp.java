// Stand-in for the Cosmic platform's kd.bos.entity.property.MuliLangTextProp, written from this project's calls.
package kd.bos.entity.property;

public class MuliLangTextProp extends TextProp {
}
