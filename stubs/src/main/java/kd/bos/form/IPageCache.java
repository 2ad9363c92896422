// Stand-in for the Cosmic platform's kd.bos.form.IPageCache, written from this project's calls.
package kd.bos.form;

public interface IPageCache {
    void put(String key, String value);

    String get(String key);
}
