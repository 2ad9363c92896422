// Stand-in for the hrdbs module's kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenResult, written from this project's calls.
package kd.hdtc.hrdbs.common.pojo.metadata;

/** The page made: its entity number. */
public class MetadataGenResult {
    private final String entityNumber;

    public MetadataGenResult(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public String getEntityNumber() {
        return entityNumber;
    }
}
