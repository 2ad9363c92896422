// Stand-in for the Cosmic platform's kd.bos.entity.devportal.AppMenuElement, written from this project's calls.
package kd.bos.entity.devportal;

/** A menu of an app: its id and its JSON parameters. */
public class AppMenuElement {
    private final String id;
    private final String parameter;

    public AppMenuElement(String id, String parameter) {
        this.id = id;
        this.parameter = parameter;
    }

    public String getId() {
        return id;
    }

    public String getParameter() {
        return parameter;
    }
}
