// Stand-in for the Cosmic platform's kd.bos.metadata.entity.commonfield.TextAreaField, written from this project's calls.
package kd.bos.metadata.entity.commonfield;

public class TextAreaField extends TextField {
}
