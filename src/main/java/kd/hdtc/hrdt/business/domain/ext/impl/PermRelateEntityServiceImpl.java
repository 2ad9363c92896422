/*
 * Works with hrcs_permrelat records that tie main permission items to entities: it checks whether
 * a relation exists for an entity, builds unsaved relation objects in memory, and saves them.
 * toPermRelateEntityDynList resolves every entity number in one query through the entity object
 * service and picks an application by bizType. savePermRelate runs the save in its own new
 * transaction and turns any exception or unsuccessful result into an HRDBSBizException.
 */
package kd.hdtc.hrdt.business.domain.ext.impl;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;
import kd.hdtc.hrdbs.common.exception.HRDBSBizException;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.common.constants.PersonFileToolConstants;
import kd.hdtc.hrdt.business.domain.ext.IBosEntityObjectEntityService;
import kd.hdtc.hrdt.business.domain.ext.IMetadataDomainService;
import kd.hdtc.hrdt.business.domain.ext.IPermRelateEntityService;

import org.apache.commons.lang3.ArrayUtils;

/**
 * 服务扩展接口
 * <p>
 * 权限点实体关联
 * </p>
 *
 */
public class PermRelateEntityServiceImpl extends AbstractBaseEntityService implements IPermRelateEntityService {

    private static final Log LOG = LogFactory.getLog(PermRelateEntityServiceImpl.class);

    /**
     * Both collaborator services are fetched once per instance, when the instance is constructed.
     */
    private final IBosEntityObjectEntityService bosEntityObjectEntityService = ServiceFactory.getService(IBosEntityObjectEntityService.class);

    private final IMetadataDomainService metadataDomainService = ServiceFactory.getService(IMetadataDomainService.class);

    public PermRelateEntityServiceImpl() {
        super("hrcs_permrelat");
    }

    /**
     * 根据实体编码判断权限关联是否存在
     */
    @Override
    public boolean isExistPermRelate(String entityNumber) {
        // A null or empty number answers false without querying.
        if (StringUtils.isEmpty(entityNumber)) {
            return false;
        }
        QFilter entityTypeFilter = new QFilter("entitytype.number", QCP.equals, entityNumber);
        return isExists(entityTypeFilter);
    }

    /**
     * 构建权限实体关联数据包，一个主权限项一条
     */
    @Override
    public List<DynamicObject> toPermRelateEntityDynList(String entityType, List<String> mainPermItemList,
                                                         List<String> entityNumberList, String bizType) {
        // Returns an empty list, not null, when any input is missing, so callers can iterate
        // without a null check.
        if (CollectionUtils.isEmpty(mainPermItemList) || CollectionUtils.isEmpty(entityNumberList)
                || StringUtils.isEmpty(entityType)) {
            return new ArrayList<>();
        }
        // The main entity number is appended to the related numbers so that a single lookup
        // resolves all of them. A number with no match yields null in the map, and therefore a
        // null reference on the record.
        List<String> numberList = Lists.newArrayListWithExpectedSize(entityNumberList.size() + 1);
        numberList.addAll(entityNumberList);
        numberList.add(entityType);
        Map<String, DynamicObject> numberDyMap = bosEntityObjectEntityService.queryOneByNumberList(numberList);
        // 管理员视图关联人员信息应用，员工视图关联HR自助服务中心
        String appId = "0".equals(bizType) ? "1WXBPN7+OHJZ" : "2ZK3NJ2OQYKX";
        // bizType "0" selects the first id, and any other value, null included, selects the
        // second. The application object for the entries is the first result of the lookup, or
        // null when nothing is found.
        DynamicObject[] bosFormBizApps = metadataDomainService.getBosFormBizAppNumberByBizAppIds(Collections.singleton(appId));
        DynamicObject app = ArrayUtils.isNotEmpty(bosFormBizApps) ? bosFormBizApps[0] : null;

        List<DynamicObject> permRelateEntityDynList = Lists.newArrayListWithExpectedSize(mainPermItemList.size());
        // Builds one header per main permission item, each with one entry per related entity. For
        // items [a, b] and entities [x, y, z], the result is two records holding three entries
        // each, six entries in all.
        mainPermItemList.forEach(mainPermItem -> {
            DynamicObject permRelateEntityDyn = generateEmptyDynamicObject();
            permRelateEntityDyn.set("entitytype", numberDyMap.get(entityType));
            permRelateEntityDyn.set("bizapp", appId);
            // appcombo here and permitem below take display values from constant maps keyed by app
            // id and by permission item; a key missing from its map sets null.
            permRelateEntityDyn.set("appcombo", PersonFileToolConstants.APP_ID_AND_APP_NAME_MAP.get(appId));
            permRelateEntityDyn.set("mainpermitem", mainPermItem);
            DynamicObjectCollection entryCollection = permRelateEntityDyn.getDynamicObjectCollection("entryentity");
            entityNumberList.forEach(entityNumber -> {
                DynamicObject entry = entryCollection.addNew();
                entry.set("entitytypeid", numberDyMap.get(entityNumber));
                entry.set("app", app);
                entry.set("permitemid", mainPermItem);
                entry.set("permitem", PersonFileToolConstants.PERM_ID_AND_PERM_NAME_MAP.get(mainPermItem));
                entry.set("issyspreset", Boolean.FALSE);
            });
            permRelateEntityDynList.add(permRelateEntityDyn);
        });
        return permRelateEntityDynList;
    }

    /**
     * 保存权限实体关联
     */
    @Override
    public OperationResult savePermRelate(DynamicObject[] entityPermRelate) {
        // Sets the variable ishasright to the string "true" in the option passed to the save.
        OperateOption option = OperateOption.create();
        option.setVariableValue("ishasright", Boolean.TRUE.toString());

        // The save runs in a new transaction, separate from any transaction the caller holds. An
        // exception marks it for rollback, is logged and is rethrown as HRDBSBizException, and the
        // handle is closed in finally on every path.
        TXHandle txHandle = TX.requiresNew();
        OperationResult operationResult;
        try {
            operationResult = OperationServiceHelper.executeOperate("save", "hrcs_permrelat", entityPermRelate, option);
        } catch (Exception ex) {
            txHandle.markRollback();
            LOG.error("PermRelateEntityServiceImpl savePermRelate error", ex);
            throw new HRDBSBizException(ex.getMessage());
        } finally {
            txHandle.close();
        }
        // 判断服务调用结果
        if (!operationResult.isSuccess()) {
            // An unsuccessful result is reported after the transaction has closed, using the
            // result's message or, when that is blank, the localized default.
            throw new HRDBSBizException(StringUtils.isNotBlank(operationResult.getMessage()) ? operationResult.getMessage()
                    : ResManager.loadKDString("保存关联权限项失败", "PermRelateEntityServiceImpl_0",
                    "hdtc-hrdt-business", new Object[0]));
        }
        return operationResult;
    }
}
