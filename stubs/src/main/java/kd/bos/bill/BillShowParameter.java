// Stand-in for the Cosmic platform's kd.bos.bill.BillShowParameter, written from this project's calls.
package kd.bos.bill;

import kd.bos.form.FormShowParameter;

public class BillShowParameter extends FormShowParameter {
}
