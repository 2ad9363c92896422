// Stand-in for the Cosmic platform's kd.bos.metadata.entity.businessfield.MulBasedataField, written from this project's calls.
package kd.bos.metadata.entity.businessfield;

public class MulBasedataField extends BasedataField {
}
