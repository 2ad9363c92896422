// Stand-in for the Cosmic platform's kd.bos.bill.OperationStatus, written from this project's calls.
package kd.bos.bill;

/** The status a page is open in. */
public enum OperationStatus {
    ADDNEW, EDIT, VIEW
}
