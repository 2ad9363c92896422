// Stand-in for the Cosmic platform's kd.bos.metadata.entity.commonfield.AttachmentField, written from this project's calls.
package kd.bos.metadata.entity.commonfield;

public class AttachmentField extends Field<Object> {
}
