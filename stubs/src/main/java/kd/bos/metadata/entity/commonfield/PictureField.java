// Stand-in for the Cosmic platform's kd.bos.metadata.entity.commonfield.PictureField, written from this project's calls.
package kd.bos.metadata.entity.commonfield;

public class PictureField extends Field<String> {
}
