// Stand-in for the Cosmic platform's kd.bos.inte.api.EnabledLang, written from this project's calls.
package kd.bos.inte.api;

/** An enabled language: its locale key ("zh_CN") and its name. */
public class EnabledLang {
    private final String number;
    private final String name;

    public EnabledLang(String number, String name) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }
}
