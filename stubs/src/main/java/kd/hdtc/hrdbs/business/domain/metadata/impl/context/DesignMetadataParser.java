// Stand-in for the hrdbs module's kd.hdtc.hrdbs.business.domain.metadata.impl.context.DesignMetadataParser, written from this project's calls.
package kd.hdtc.hrdbs.business.domain.metadata.impl.context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The node lists of a designer map (see kd.bos.standin.DesignStore): the lists themselves, so edits stay in the map. */
public class DesignMetadataParser {
    private final Map<String, Object> designerMetadata;

    public DesignMetadataParser(Map<String, Object> designerMetadata) {
        this.designerMetadata = designerMetadata;
    }

    public List<Map<String, Object>> getFormMetadata() {
        return items("formmeta");
    }

    public List<Map<String, Object>> getEntityMetadata() {
        return items("entitymeta");
    }

    public List<Map<String, Object>> getEntityTreeMetadata() {
        return items("entitytree");
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> items(String part) {
        Object p = designerMetadata == null ? null : designerMetadata.get(part);
        Object items = p instanceof Map ? ((Map<String, Object>) p).get("Items") : null;
        return items == null ? new ArrayList<>() : (List<Map<String, Object>>) items;
    }
}
