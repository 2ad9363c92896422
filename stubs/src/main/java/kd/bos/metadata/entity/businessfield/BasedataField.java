// Stand-in for the Cosmic platform's kd.bos.metadata.entity.businessfield.BasedataField, written from this project's calls.
package kd.bos.metadata.entity.businessfield;

import java.util.Map;

import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.commonfield.Field;

/** A basedata field: its column and the form id of the basedata it refers to. */
public class BasedataField extends Field<Object> {
    private String fieldName;
    private String baseEntityId;

    @Override
    protected void read(Map<String, Object> node) {
        super.read(node);
        fieldName = (String) node.get("FieldName");
        baseEntityId = node.get("BaseEntityId") == null ? null : node.get("BaseEntityId").toString();
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public EntityMetadata getRefBaseEntityMeta() {
        return baseEntityId == null ? null : (EntityMetadata) MetadataDao.readRuntimeMeta(baseEntityId, MetaCategory.Entity);
    }
}
