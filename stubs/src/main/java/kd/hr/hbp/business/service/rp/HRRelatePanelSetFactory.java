// Stand-in for the HR base platform's kd.hr.hbp.business.service.rp.HRRelatePanelSetFactory, written from this project's calls.
package kd.hr.hbp.business.service.rp;

import java.util.ArrayList;
import java.util.List;

/**
 * The HR platform's cache of hbss_relatepanelset rows per entity type. The stand-in keeps no cache (the rows are
 * read from the store each time); it records which entity types it was asked to clear.
 */
public class HRRelatePanelSetFactory {
    private static final List<String> CLEARED = new ArrayList<>();

    public static synchronized void clearHRRelatePanelSetMap(String entityTypeId) {
        CLEARED.add(entityTypeId);
    }

    /** The entity types whose cache was cleared, in order. */
    public static synchronized List<String> clearedEntityTypes() {
        return new ArrayList<>(CLEARED);
    }
}
