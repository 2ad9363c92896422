// Stand-in for the Cosmic platform's kd.bos.form.ShowType, written from this project's calls.
package kd.bos.form;

public enum ShowType {
    MainNewTabPage,
    InContainer,
    Modal
}
