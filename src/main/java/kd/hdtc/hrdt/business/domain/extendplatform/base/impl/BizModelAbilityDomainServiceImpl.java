/*
 * Reads business-ability records through the ability entity service and counts rows per tool
 * entity for a set of tool codes. queryToolNoEffectCount loads each tool's metadata through the
 * metadata domain service. Only when that metadata has an effectivestatus field does it count rows
 * in the tool's own entity with HRBaseServiceHelper. When the tool also has a bizmodel basedata
 * field with a field name, the count is narrowed to the given business-model subtree. Both
 * services come from ServiceFactory when the object is built and are held in fields.
 */
package kd.hdtc.hrdt.business.domain.extendplatform.base.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.common.constants.QFilterConstants;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.common.model.MetadataBo;
import kd.hdtc.hrdt.business.domain.ext.IMetadataDomainService;
import kd.hdtc.hrdt.business.domain.extendplatform.base.IBizModelAbilityDomainService;
import kd.hdtc.hrdt.business.domain.extendplatform.base.entity.IBizModelAbilityEntityService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @Description: 业务能力领域服务实现类
 */
public class BizModelAbilityDomainServiceImpl implements IBizModelAbilityDomainService {

  private IBizModelAbilityEntityService bizModelAbilityEntityService =
      ServiceFactory.getService(IBizModelAbilityEntityService.class);
  /**
   * The property list includes entryentity.bizmodel, the entry path that the level filter in
   * queryBizModelAbility also walks.
   */
  private static final String DEFAULT_PROPERTIES =
      "id, number, name, index, description, bizmodeltype,parent.id,type, tool, knowledge, entryentity, entryentity.bizmodel";

  IMetadataDomainService iMetadataDomainService =
      ServiceFactory.getService((IMetadataDomainService.class));

  @Override
  public DynamicObject[] queryBizModelAbility(long bizModelTypeId, int bizModelLevel) {
    QFilter bizModelTypeFilter = new QFilter("bizmodeltype", "=", bizModelTypeId);
    // Filters on the level of the bizmodel in the entry rows: with bizModelLevel 2, levels 1 and 2
    // match and level 3 does not.
    QFilter levelFilter = new QFilter("entryentity.bizmodel.level", "<=", bizModelLevel);
    return bizModelAbilityEntityService.query(
        DEFAULT_PROPERTIES,
        new QFilter[] {bizModelTypeFilter, levelFilter, QFilterConstants.Q_ENABLE});
  }

  @Override
  public DynamicObject[] queryAllEnableBizModelAbility() {
    return bizModelAbilityEntityService.query(
        DEFAULT_PROPERTIES, new QFilter[] {QFilterConstants.Q_ENABLE}, "index asc");
  }

  @Override
  public DynamicObject queryBizModelAbilityById(Long id) {
    return bizModelAbilityEntityService.queryOne(DEFAULT_PROPERTIES, id);
  }

  @Override
  public Map<String, Integer> queryToolNoEffectCount(
      String bizModelLongNumber, Set<String> toolCodes) {
    // A null or empty code set returns null rather than an empty map.
    if (CollectionUtils.isEmpty(toolCodes)) {
      return null;
    }
    Map<String, Integer> result = new HashMap(toolCodes.size());

    for (String toolCode : toolCodes) {
      // Each code starts at 0, so a code with no metadata, no items or no effectivestatus field
      // stays at 0 in the result.
      result.put(toolCode, 0);
      MetadataBo mainMetaInfo = iMetadataDomainService.getMetaInfoByNumber(toolCode, true, false);
      if (mainMetaInfo == null) {
        continue;
      }
      List<EntityItem<?>> items = mainMetaInfo.getItems();
      if (CollectionUtils.isEmpty(items)) {
        continue;
      }
      // The key is matched case-insensitively, but the filter below always uses the lowercase name
      // effectivestatus.
      Optional<String> effectiveStatusKey =
          items.stream()
              .map(EntityItem::getKey)
              .filter(data -> data.equalsIgnoreCase("effectivestatus"))
              .findAny();
      if (effectiveStatusKey.isPresent()) {
        // 有生效状态，则过滤数据=1
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(toolCode);
        QFilter statusFilter =new QFilter("effectivestatus", "=", "1");
        // 本级行业对象下，则增加所属对象条件
        Optional<String> bizModelCondition =
            items.stream()
                .filter(
                    data -> {
                      // The subtree condition applies only when the bizmodel item is a
                      // BasedataField with a non-empty field name; any other item with that key is
                      // ignored.
                      if (data.getKey().equalsIgnoreCase("bizmodel")
                          && data instanceof BasedataField) {
                        return StringUtils.isNotEmpty(((BasedataField) data).getFieldName());
                      }
                      return false;
                    })
                    .map(EntityItem::getKey)
                .findAny();
        if(bizModelCondition.isPresent()){
          // Matches the model itself or its descendants: for longnumber A.B, the value A.B matches
          // and so does A.B.C, but A.BC does not, because the like pattern needs the dot.
          statusFilter.and(new QFilter("bizmodel.longnumber", "=", bizModelLongNumber).or(new QFilter("bizmodel.longnumber", "like", bizModelLongNumber+".%")));
        }
        // The tool code serves as both the helper's entity and the counted entity name.
        int count = hrBaseServiceHelper.count(toolCode, new QFilter[] {statusFilter});
        result.put(toolCode, count);
      }
    }
    return result;
  }
}
