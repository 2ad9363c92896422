// Stand-in for the Cosmic platform's kd.bos.servicehelper.operation.OperationServiceHelper, written from this project's calls.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.ParentBasedataProp;
import kd.bos.standin.DataStore;
import kd.bos.standin.MetaStore;

/**
 * Runs an operation on rows of one entity: "save" stores them (ids given to new rows, base data filled as below),
 * "delete" removes them.
 * A row of another entity, an unknown entity or operation, or (on save) a base data row whose number another row of
 * the entity already holds, fails the operation and nothing is stored.
 */
public class OperationServiceHelper {

    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities,
        OperateOption option) {
        OperationResult result = new OperationResult();
        result.setBillCount(dataEntities == null ? 0 : dataEntities.length);
        String error = check(operationKey, entityNumber, dataEntities);
        if (error != null) {
            result.setSuccess(false);
            result.setMessage(error);
            return result;
        }
        if ("delete".equals(operationKey)) {
            List<Object> ids = new ArrayList<>();
            for (DynamicObject obj : dataEntities) {
                ids.add(obj.getPkValue());
            }
            DataStore.delete(MetaStore.type(entityNumber), ids);
            result.getSuccessPkIds().addAll(ids);
        } else {
            for (DynamicObject obj : dataEntities) {
                result.getSuccessPkIds().add(DataStore.save(fill(obj)).getPkValue());
            }
        }
        return result;
    }

    /** Fills what the save fills where empty: masterid with the id, a tree row's longnumber from its parent's. */
    private static DynamicObject fill(DynamicObject obj) {
        if (obj.containsProperty("masterid") && obj.getLong("masterid") == 0L) {
            if (obj.getLong("id") == 0L) {
                obj.set("id", DataStore.genId());
            }
            obj.set("masterid", obj.getLong("id"));
        }
        for (IDataEntityProperty p : obj.getDataEntityType().getProperties()) {
            if (p instanceof ParentBasedataProp && obj.containsProperty("longnumber")
                && StringUtils.isEmpty(obj.getString("longnumber"))) {
                DynamicObject parent = (DynamicObject) obj.get(p);
                obj.set("longnumber", (parent == null ? "" : parent.getString("longnumber")
                    + ((ParentBasedataProp) p).getLongNumberDLM()) + obj.getString("number"));
            }
        }
        return obj;
    }

    private static String check(String operationKey, String entityNumber, DynamicObject[] dataEntities) {
        if (!MetaStore.exists(entityNumber)) {
            return "实体 " + entityNumber + " 不存在";
        }
        // Only save and delete run here; the platform runs any operation the entity's metadata
        // defines, such as submit or audit, with its plugins and validators.
        if (!"save".equals(operationKey) && !"delete".equals(operationKey)) {
            return "实体 " + entityNumber + " 没有操作 " + operationKey;
        }
        if (dataEntities == null || dataEntities.length == 0) {
            return "没有要" + operationKey + "的数据";
        }
        for (DynamicObject obj : dataEntities) {
            if (obj == null || !entityNumber.equals(obj.getDataEntityType().getName())) {
                return "数据不属于实体 " + entityNumber;
            }
            if ("save".equals(operationKey) && obj.getDataEntityType() instanceof BasedataEntityType
                && obj.containsProperty("number") && StringUtils.isNotEmpty(obj.getString("number")) && numberTaken(obj)) {
                return "编码“" + obj.getString("number") + "”已存在";
            }
        }
        return null;
    }

    /** Whether another saved row of the base data holds this row's number. */
    private static boolean numberTaken(DynamicObject obj) {
        BasedataEntityType type = (BasedataEntityType) obj.getDataEntityType();
        DataStore.ensure(type);
        String pk = type.getPrimaryKey().getAlias();
        for (Object[] row : DataStore.rows("SELECT " + pk + " FROM " + type.getAlias() + " WHERE "
            + type.getProperties().get(type.getNumberProperty()).getAlias() + " = ?", obj.getString("number"))) {
            if (!String.valueOf(row[0]).equals(String.valueOf(obj.getPkValue()))) {
                return true;
            }
        }
        return false;
    }
}
