// Stand-in for the Cosmic platform's kd.bos.metadata.form.container.FlexPanelAp, written from this project's calls.
package kd.bos.metadata.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.metadata.form.ControlAp;

/** A flex panel: its layout and the controls it holds, in order. */
public class FlexPanelAp extends ControlAp<FlexPanelAp> {
    private final List<ControlAp<?>> items = new ArrayList<>();
    private String direction;
    private String alignItems;
    private String justifyContent;
    private String overflow;
    private int grow;
    private int shrink;

    public List<ControlAp<?>> getItems() {
        return items;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setAlignItems(String alignItems) {
        this.alignItems = alignItems;
    }

    public void setJustifyContent(String justifyContent) {
        this.justifyContent = justifyContent;
    }

    public void setOverflow(String overflow) {
        this.overflow = overflow;
    }

    public void setGrow(int grow) {
        this.grow = grow;
    }

    public void setShrink(int shrink) {
        this.shrink = shrink;
    }
}
