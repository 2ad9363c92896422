// Stand-in for the Cosmic platform's kd.bos.metadata.AbstractMetadata, written from this project's calls.
package kd.bos.metadata;

import java.util.Map;

/** Runtime metadata read from a designer map (see kd.bos.standin.DesignStore). */
public abstract class AbstractMetadata {
    protected final Map<String, Object> designerMap;

    protected AbstractMetadata(Map<String, Object> designerMap) {
        this.designerMap = designerMap;
    }

    public String getId() {
        return (String) designerMap.get("id");
    }

    public String getKey() {
        return (String) designerMap.get("number");
    }
}
