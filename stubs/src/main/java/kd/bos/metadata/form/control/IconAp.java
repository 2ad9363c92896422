// Stand-in for the Cosmic platform's kd.bos.metadata.form.control.IconAp, written from this project's calls.
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

/** An icon control: its image, layer, corner radius and whether it is clickable. */
public class IconAp extends ControlAp<IconAp> {
    private String imageKey;
    private String radius;
    private int zIndex;
    private boolean clickable;

    public String getImageKey() {
        return imageKey;
    }

    public void setImageKey(String imageKey) {
        this.imageKey = imageKey;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
