// Stand-in for the Cosmic platform's kd.bos.designer.dao.DesignerData, written from this project's calls.
package kd.bos.designer.dao;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.standin.DesignStore;

/** The metadata designer's save: the map is kept and its runtime type made (see DesignStore). */
public class DesignerData {
    public Map<String, Object> save(Map<String, Object> designerMap, boolean runtime) {
        DesignStore.save(designerMap);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("success", Boolean.TRUE);
        result.put("id", designerMap.get("id"));
        return result;
    }
}
