// Stand-in for the Cosmic platform's kd.bos.entity.QueryEntityType, written from this project's calls.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.List;

/** The type of a query: its main entity and the entities it joins. */
public class QueryEntityType extends MainEntityType {
    private final MainEntityType mainEntityType;
    private final List<MainEntityType> joinEntityTypes = new ArrayList<>();

    public QueryEntityType(String name, MainEntityType mainEntityType) {
        super(name);
        this.mainEntityType = mainEntityType;
    }

    public MainEntityType getMainEntityType() {
        return mainEntityType;
    }

    public List<MainEntityType> getAllJoinEntityType() {
        return joinEntityTypes;
    }
}
