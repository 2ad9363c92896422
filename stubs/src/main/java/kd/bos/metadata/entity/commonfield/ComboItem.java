// Stand-in for the Cosmic platform's kd.bos.metadata.entity.commonfield.ComboItem, written from this project's calls.
package kd.bos.metadata.entity.commonfield;

import kd.bos.dataentity.entity.LocaleString;

/** One item of a combo field; serializes as {"value": .., "caption": {lang: text}}. */
public class ComboItem {
    private final String value;
    private final LocaleString caption;

    public ComboItem(String value, LocaleString caption) {
        this.value = value;
        this.caption = caption;
    }

    public String getValue() {
        return value;
    }

    public LocaleString getCaption() {
        return caption;
    }
}
