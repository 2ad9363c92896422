// Stand-in for the Cosmic platform's kd.bos.dataentity.entity.ILocaleString, written from this project's calls.
package kd.bos.dataentity.entity;

import java.util.Map;

public interface ILocaleString extends Map<String, String> {
    String getLocaleValue();

    void setLocaleValue(String value);
}
