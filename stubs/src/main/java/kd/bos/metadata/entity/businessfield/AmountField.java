// Stand-in for the Cosmic platform's kd.bos.metadata.entity.businessfield.AmountField, written from this project's calls.
package kd.bos.metadata.entity.businessfield;

import kd.bos.metadata.entity.commonfield.DecimalField;

public class AmountField extends DecimalField {
}
