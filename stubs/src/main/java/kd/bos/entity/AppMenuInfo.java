// Stand-in for the Cosmic platform's kd.bos.entity.AppMenuInfo, written from this project's calls.
package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;

/** A menu of an app: its name and shortcut icon. */
public class AppMenuInfo {
    private final LocaleString name;
    private final String shortcutIcon;

    public AppMenuInfo(LocaleString name, String shortcutIcon) {
        this.name = name;
        this.shortcutIcon = shortcutIcon;
    }

    public LocaleString getName() {
        return name;
    }

    public String getShortcutIcon() {
        return shortcutIcon;
    }
}
