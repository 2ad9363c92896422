// Stand-in for the Cosmic platform's kd.bos.form.container.Tab, written from this project's calls.
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;

/** A tab control: its tab pages and the one active. */
public class Tab extends Control {
    private final List<Control> items = new ArrayList<>();
    private String activeKey;

    public Tab(String key) {
        super(key);
    }

    public List<Control> getItems() {
        return items;
    }

    public void activeTab(String key) {
        activeKey = key;
    }

    public String getActiveKey() {
        return activeKey;
    }
}
