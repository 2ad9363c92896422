// Stand-in for the Cosmic platform's kd.bos.form.FormMetadataCache, written from this project's calls.
package kd.bos.form;

import com.alibaba.fastjson.JSONObject;

import kd.bos.standin.DesignStore;
import kd.bos.standin.MetaStore;

/** Form configurations, made from the metadata store. */
public class FormMetadataCache {

    /** The configuration of the form of that number, or null when there is none. */
    public static FormConfig getFormConfig(String number) {
        JSONObject def = MetaStore.definition(number);
        if (def == null) {
            return null;
        }
        String name = def.getString("name") == null ? number : def.getString("name");
        return new FormConfig(DesignStore.idOf(number), number, name);
    }
}
