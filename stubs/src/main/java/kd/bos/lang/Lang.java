// Stand-in for the Cosmic platform's kd.bos.lang.Lang, written from this project's calls.
package kd.bos.lang;

public enum Lang {
    zh_CN, en_US, zh_TW;

    public static Lang get() {
        return kd.bos.context.RequestContext.get().getLang();
    }

    public String getLangTag() {
        return name().replace('_', '-');
    }
}
