// Stand-in for the Cosmic platform's kd.bos.metadata.form.Margin, written from this project's calls.
package kd.bos.metadata.form;

/** The margins of a control, CSS lengths such as "5px". */
public class Margin {
    private String top;
    private String bottom;
    private String left;
    private String right;

    public void setTop(String top) {
        this.top = top;
    }

    public void setBottom(String bottom) {
        this.bottom = bottom;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public void setRight(String right) {
        this.right = right;
    }
}
