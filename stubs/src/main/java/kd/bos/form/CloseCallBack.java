// Stand-in for the Cosmic platform's kd.bos.form.CloseCallBack, written from this project's calls.
package kd.bos.form;

/** What to call back when a shown page closes; the code only passes it on. */
public class CloseCallBack {
}
