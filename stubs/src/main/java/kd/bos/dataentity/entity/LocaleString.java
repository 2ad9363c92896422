// Stand-in for the Cosmic platform's kd.bos.dataentity.entity.LocaleString, written from this project's calls.
package kd.bos.dataentity.entity;

import java.util.HashMap;

import kd.bos.lang.Lang;

/** Texts by locale key ("zh_CN"); the current locale's text is the value. */
public class LocaleString extends HashMap<String, String> implements ILocaleString {
    public LocaleString() {
    }

    public LocaleString(String value) {
        setLocaleValue(value);
    }

    public String getLocaleValue() {
        String value = get(Lang.get().toString());
        if (value == null && !isEmpty()) {
            value = values().iterator().next();
        }
        return value;
    }

    public void setLocaleValue(String value) {
        put(Lang.get().toString(), value);
    }

    public String getLocaleValue_zh_CN() {
        return get("zh_CN");
    }

    public void setLocaleValue_zh_CN(String value) {
        put("zh_CN", value);
    }

    @Override
    public String toString() {
        String value = getLocaleValue();
        return value == null ? "" : value;
    }
}
